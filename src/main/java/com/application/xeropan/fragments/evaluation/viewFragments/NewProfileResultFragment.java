/*
 * Renders a profile result card from a ProfileFragmentVM: name, avatar, level, active and passive
 * expression counts, and a progress change view. bind() fills the views when they exist; otherwise
 * it stores the model and the hint flag for init() to replay after the views are injected. With
 * the hint flag set, an info area opens an overlay activity for a result and logs an analytics
 * event. scaleDown() waits for the next layout pass, then shows a small footer and shrinks the
 * root to 78 percent of its size, anchored at its top centre.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.OverlayActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.views.ProgressChangeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pkmmte.view.CircularImageView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_new_profile_result)
public class NewProfileResultFragment extends EvaluationViewFragment {

    /**
     * Passed to startForResult and exposed through getInfoActivityRequestCode, so code outside
     * this fragment can match the returned result.
     */
    private static final int INFO_ACTIVITY_REQUEST_CODE = 456;

    @ViewById
    RelativeLayout root;

    @ViewById
    LinearLayout footer;

    @ViewById
    LinearLayout infoContainer;

    /**
     * Set only when bind() is called before the views exist, together with isHintMessage; init()
     * replays both.
     */
    private ProfileFragmentVM profileFragmentVM;
    private boolean isHintMessage;

    @ViewById
    ProgressChangeView progressChangeView;

    @ViewById
    TextView userName;

    @ViewById
    CircularImageView userImage;

    @ViewById
    TextView lessonLevel;

    @ViewById
    TextView activeScore;

    @ViewById
    TextView passiveScore;

    @ViewById
    AutofitTextView activeTitle;

    @ViewById
    AutofitTextView passiveTitle;

    @ViewById
    RelativeLayout smallCircleContainer;

    @ViewById
    ImageView smallCircle;

    public void bind(final ProfileFragmentVM profileFragmentVM, boolean isHintMessage) {
        if (!nullCheck(userName, userImage, progressChangeView)) {
            // A remote image URL takes priority; the drawable resource is used only when there is
            // no URL and the resource id is non-zero, and otherwise the avatar is left unchanged.
            if (profileFragmentVM.getProfileImage() != null) {
                ImageLoader.getInstance().loadImage(profileFragmentVM.getProfileImage(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        // The load completes asynchronously, so userImage is read again at that
                        // point and the bitmap is skipped if the field is null by then.
                        if (userImage != null) {
                            userImage.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else if (profileFragmentVM.getProfileImageDrawable() != 0) {
                userImage.setImageDrawable(getResources().getDrawable(profileFragmentVM.getProfileImageDrawable()));
            }

            // For the best result, the level text and the small circle are hidden; otherwise the
            // level comes from the progress model.
            if (profileFragmentVM.isYouAreTheBest()) {
                lessonLevel.setVisibility(View.GONE);
                smallCircleContainer.setVisibility(View.GONE);
            } else {
                lessonLevel.setText(String.valueOf(profileFragmentVM.getProgressChangeVM().getLevel()));
            }

            userName.setText(profileFragmentVM.getName());
            activeScore.setText(String.valueOf(profileFragmentVM.getActiveExpressionCount()));
            passiveScore.setText(String.valueOf(profileFragmentVM.getPassiveExpressionCount()));
            progressChangeView.bind(profileFragmentVM.getProgressChangeVM(), true, true);

            // Setting the flag here stops a later init() from binding a second time.
            isSetupComplete = true;

            if (isHintMessage) {
                infoContainer.setVisibility(View.VISIBLE);
                infoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CLEAR_TOP means that if an OverlayActivity is already in the task, the
                        // activities above it are closed instead of stacking a new copy.
                        OverlayActivity_.intent(getActivity())
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .messageCode(1)
                                .level(profileFragmentVM.getProgressChangeVM().getLevel())
                                .startForResult(INFO_ACTIVITY_REQUEST_CODE);

                        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.PROFILE_INFO);
                    }
                });

                // Leave room on the right for the info icon
                int rightPadding = (int) (getResources().getDimension(R.dimen.gap_small) + getResources().getDimension(R.dimen.gap_small) / 2f + getResources().getDimension(R.dimen.icon_tiny));
                // Worked example: with gap_small at 8 px and icon_tiny at 16 px, the padding is 8
                // + 4 + 16 = 28 px, truncated to an int.
                userName.setPadding(0, 0, rightPadding, 0);
            }
        } else {
            this.profileFragmentVM = profileFragmentVM;
            this.isHintMessage = isHintMessage;
        }
    }

    @AfterViews
    public void init() {
        if (!isSetupComplete) {
            if (profileFragmentVM != null)
                bind(profileFragmentVM, isHintMessage);
        }
    }

    public void scaleDown() {
        // Deferred to the next global layout so getMeasuredWidth() holds a real value when the
        // pivot is set; if the observer is not alive, nothing happens.
        ViewTreeObserver vto = root.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the scaling runs once and is not applied again on every
                    // later layout.
                    XActivity.removeOnGlobalLayoutListener(root, this);

                    footer.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.gap_small);
                    footer.requestLayout();
                    footer.setVisibility(View.VISIBLE);

                    root.setPadding(0, 0, 0, 0);

                    // Pivot at the top centre: a 401 px wide root gets pivotX 200 through integer
                    // division, and scaling by 0.78 shrinks it to about 313 px wide, toward its
                    // top edge.
                    root.setPivotY(0f);
                    root.setPivotX(root.getMeasuredWidth() / 2);

                    root.setScaleY(0.78f);
                    root.setScaleX(0.78f);
                }
            });
        }
    }

    public void hide() {
        // getView() is null before onCreateView and after onDestroyView, so this may only be
        // called while the view exists.
        getView().setVisibility(View.GONE);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    @Override
    public void onDestroy() {
        // The listener captures the fragment and the view model, so clearing it releases them from
        // the view.
        if (infoContainer != null) {
            infoContainer.setOnClickListener(null);
        }

        super.onDestroy();
    }

    public static int getInfoActivityRequestCode() {
        return INFO_ACTIVITY_REQUEST_CODE;
    }

    public void refreshMargins() {
        // progressChangeView is null until the views are injected, so this must not be called
        // before then.
        progressChangeView.setAllMargins();
    }
}
