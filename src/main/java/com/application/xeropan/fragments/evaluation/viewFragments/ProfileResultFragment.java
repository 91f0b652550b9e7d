/*
 * Shows one user's result card on an evaluation screen: trimmed name, profile picture, level
 * number and a progress-change view. The picture comes from a URL through the shared image loader
 * or, failing that, from a drawable resource. bind() can run before the views exist, in which case
 * it only parks the model and flag, and init(), run once the views are injected, replays bind() if
 * setup has not finished. scaleDown() shrinks the card after the next layout pass, hide()
 * collapses the fragment's view, and onDestroy() detaches the info click listener.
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
import com.application.xeropan.views.NewProgressChangeView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pkmmte.view.CircularImageView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_profile_result)
public class ProfileResultFragment extends EvaluationViewFragment {

    @ViewById
    TextView userName;
    @ViewById
    TextView lessonLevel;
    @ViewById
    ImageView smallCircle;
    @ViewById
    NewProgressChangeView progressChangeView;
    @ViewById
    LinearLayout infoContainer;
    @ViewById
    CircularImageView userImage;
    @ViewById
    LinearLayout footer;
    @ViewById
    AutofitTextView level;
    @ViewById
    RelativeLayout smallCircleContainer;
    @ViewById
    RelativeLayout root;

    /**
     * Model parked by bind() while the views are still null; init() replays it.
     */
    private ProfileFragmentVM profileFragmentVM;
    /**
     * The readOnly flag parked together with profileFragmentVM, passed back to bind() by init().
     */
    private boolean isHintMessage;

    /**
     * When readOnly is true, the info row is shown and tapping it opens the overlay screen with
     * message code 1 and the user's level.
     */
    public void bind(final ProfileFragmentVM vm, boolean readOnly) {
        // Views not injected yet: keep the data until init() runs
        if (nullCheck(userName, userImage, progressChangeView)) {
            profileFragmentVM = vm;
            isHintMessage = readOnly;
            return;
        }
        // Picture source order: a URL wins; otherwise a nonzero drawable id is used; with neither,
        // the image view keeps whatever it already shows.
        if (vm.getProfileImage() != null) {
            ImageLoader.getInstance().loadImage(vm.getProfileImage(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The load finishes asynchronously, and the view field can be cleared to null
                    // in the meantime when the view is destroyed.
                    if (userImage != null) {
                        userImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else if (vm.getProfileImageDrawable() != 0) {
            userImage.setImageDrawable(getResources().getDrawable(vm.getProfileImageDrawable()));
        }
        // The top user gets no level badge. Anyone else has the level written as plain digits, for
        // example level 7 shows "7".
        if (vm.isYouAreTheBest()) {
            lessonLevel.setVisibility(View.GONE);
            smallCircleContainer.setVisibility(View.GONE);
        } else {
            lessonLevel.setText(String.valueOf(vm.getProgressChangeVM().getLevel()));
        }
        // A null name would throw here.
        userName.setText(vm.getName().trim());
        progressChangeView.bind(vm.getProgressChangeVM(), true, false, 0);
        // Marks setup as done so init() does not bind a second time.
        isSetupComplete = true;

        if (readOnly) {
            infoContainer.setVisibility(View.VISIBLE);
            infoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CLEAR_TOP reuses an existing overlay instance in the task instead of
                    // stacking a new one.
                    OverlayActivity_.intent(getActivity())
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .messageCode(1)
                            .level(vm.getProgressChangeVM().getLevel())
                            .start();
                }
            });
        }
        // Relayout so the name field re-measures for the new text.
        userName.requestLayout();
    }

    /**
     * Waits for a layout pass so the root's measured width is known. The listener removes itself,
     * so the change runs once per call. With the pivot at the top centre, a 400px-wide root gets
     * pivotX 200 and shrinks to 78% toward its top edge. The footer is then given the small-gap
     * height.
     */
    public void scaleDown() {
        ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
        // Adding a listener to an observer that is no longer alive throws, so that case is
        // skipped.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    XActivity.removeOnGlobalLayoutListener(root, this);
                    footer.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.gap_small);
                    footer.requestLayout();
                    footer.setVisibility(View.VISIBLE);
                    root.setPadding(0, 0, 0, 0);
                    root.setPivotY(0);
                    root.setPivotX(root.getMeasuredWidth() / 2);
                    root.setScaleY(.78f);
                    root.setScaleX(.78f);
                }
            });
        }
    }

    public void hide() {
        // Needs the fragment's view to exist; getView() is null before the view is created or
        // after it is destroyed.
        getView().setVisibility(View.GONE);
    }

    @AfterViews
    public void init() {
        if (!isSetupComplete && profileFragmentVM != null) {
            bind(profileFragmentVM, isHintMessage);
        }
    }

    public RelativeLayout getRoot() {
        return root;
    }

    @Override
    public void onDestroy() {
        // The view may already be torn down by now, leaving this field null.
        if (infoContainer != null) {
            infoContainer.setOnClickListener(null);
        }
        super.onDestroy();
    }
}
