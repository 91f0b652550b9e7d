/*
 * Shows a user's profile result: the name, a rank label, a progress bar sized to the screen, and a
 * profile picture that Picasso loads into a reusable Target. An optional hint row opens an overlay
 * screen. bind may arrive before the views exist; it then only stores the model and flag, and init
 * replays it once the views are in place, with isSetupComplete preventing a second run. After
 * binding, sizeViewToScreen fits the progress bar to the display width, shows the root and
 * notifies an optional ViewMeasureController. While the view exists the fragment listens on
 * EventBus for level-up events, which update the badge and label and later pulse the picture.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.OverlayActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.event.LevelUpEndedEvent;
import com.application.xeropan.core.event.LevelUpEvent;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.profile.controller.ViewMeasureController;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.LevelUpHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.NewProgressChangeView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_newest_profile_result)
public class NewestProfileResultFragment extends EvaluationViewFragment {

    /**
     * Request code used when the hint row starts the info overlay for a result.
     */
    public static final int INFO_ACTIVITY_REQUEST_CODE = 456;
    private static final String TAG = NewestProfileResultFragment.class.getSimpleName();

    @ViewById
    AutofitTextView level;

    @ViewById
    RelativeLayout root;

    @ViewById
    TextView userName;

    @ViewById
    LinearLayout progressBarContainer;

    @ViewById
    NewProgressChangeView progressChangeView;

    @ViewById
    SharedUserCircularImage sharedUserImage;

    @ViewById
    LinearLayout infoContainer;

    @ViewById
    LinearLayout footer;

    /**
     * Overwritten with the model's old level when the picture loads, but only if that level is
     * non-zero.
     */
    private int lessonLevel;

    /**
     * Last model passed to bind. It is kept so init can bind it once the views exist, and so the
     * picture and click callbacks can read it later.
     */
    private ProfileFragmentVM profileFragmentVM;

    /**
     * Whether the hint row is shown, stored alongside the model for a deferred bind.
     */
    private boolean isHintMessage;

    /**
     * Kept in a field because Picasso holds targets weakly, so a local variable could be collected
     * before the bitmap is delivered.
     */
    protected Target target;

    /**
     * Screen width in pixels from setDisplayWidth, and zero until it is measured.
     */
    protected int displayWidth;

    @AfterViews
    public void init() {
        // Replays a bind that arrived before the views existed. In the subclass, bind is queued on
        // the main thread, so it runs after target below has been assigned.
        if (!isSetupComplete && profileFragmentVM != null)
            bind(profileFragmentVM, isHintMessage);

        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d(TAG, "onBitmapLoaded: ");
                // An old level of 0 counts as absent, so lessonLevel keeps its previous value.
                if (profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldLevel() != 0)
                    lessonLevel = profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldLevel();

                // The view may be gone by the time a slow load finishes, so the image is bound
                // only while its field is still set.
                if (sharedUserImage != null)
                    sharedUserImage.bindWithSmallIcon(bitmap, profileFragmentVM.getProgressChangeVM().getLevelDTO(), SharedUserCircularImage.Size.LARGE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(TAG, "onBitmapFailed: ");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(TAG, "onPrepareLoad: ");
            }
        };

        setDisplayWidth();
        // Shows the large placeholder until the Picasso target delivers a bitmap.
        sharedUserImage.bindPlaceHolder(SharedUserCircularImage.Size.LARGE);
        // Registered on every init() call, which runs each time the view is created, and
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @UiThread
    public void bind(ProfileFragmentVM profileFragmentVM, boolean isHintMessage) {
        this.profileFragmentVM = profileFragmentVM;
        // Views not ready yet: keep the data so init() can bind it later
        if (nullCheck(userName, sharedUserImage, progressChangeView)) {
            this.profileFragmentVM = profileFragmentVM;
            this.isHintMessage = isHintMessage;
            return;
        }

        // Only a remote image is loaded, and its result arrives through target.
        if (profileFragmentVM.getProfileImage() != null) {
            MyPicasso.with(getContext()).load(profileFragmentVM.getProfileImage()).into(target);
        }
        else if (profileFragmentVM.getProfileImageDrawable() != 0) {
        }
        userName.setText(profileFragmentVM.getName().trim());
        progressChangeView.setFastDuration(true);
        // Fast duration is set before bind, so it is already in effect when the model is bound.
        progressChangeView.bind(profileFragmentVM.getProgressChangeVM(), true, true, displayWidth);

        // First choice of label: the old rank's name, otherwise the new rank's name, otherwise the
        // label is hidden. The block after this overrides it whenever a new rank exists. For
        // example, old rank A with new rank B shows B in the level colour, while old rank A with
        // no new rank keeps A in its existing colour.
        if (profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank() != null)
            level.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank().getName());
        else if (profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank() == null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank() != null) {
            level.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank().getName());
        } else {
            level.setVisibility(View.GONE);
        }

        if (profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank() != null) {
            level.setVisibility(View.VISIBLE);
            level.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank().getName());
            // The colour comes from LevelUpHelper for the new level number, so it matches the rank
            // text just written.
            level.setTextColor(getResources().getColor(LevelUpHelper.getUpColor(profileFragmentVM.getProgressChangeVM().getLevelDTO().getLevel())));
        }

        // Marked complete before the hint and sizing steps, so a later init call will not bind
        // again.
        isSetupComplete = true;
        if (isHintMessage) {
            infoContainer.setVisibility(View.VISIBLE);
            infoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the overlay with message code 1 and the current level, expecting a
                    // result under INFO_ACTIVITY_REQUEST_CODE. The tap is then logged as an
                    // analytics event.
                    OverlayActivity_.intent(getActivity())
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .messageCode(1)
                            .level(profileFragmentVM.getProgressChangeVM().getLevel())
                            .startForResult(INFO_ACTIVITY_REQUEST_CODE);
                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.PROFILE_INFO);
                }
            });
        }
        sizeViewToScreen();
    }

    public void hide() {
        // Needs a live view, because getView() is null before onCreateView and after
        // onDestroyView.
        getView().setVisibility(View.GONE);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public void setLessonLevel(int lessonLevel) {
        this.lessonLevel = lessonLevel;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass teardown, matching the register in init, so each view
        // lifetime holds one subscription.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The click listener's closure refers to this fragment, so it is removed when the fragment
        // goes. The view may already be gone, hence the null check.
        if (infoContainer != null) {
            infoContainer.setOnClickListener(null);
        }
        super.onDestroy();
    }

    @UiThread
    protected void sizeViewToScreen() {
        // Measures lazily if sizing runs before init has set the width.
        if (displayWidth == 0) setDisplayWidth();
        ViewGroup.MarginLayoutParams progressBarParams = (ViewGroup.MarginLayoutParams) progressChangeView.getProgressBar().getLayoutParams();
        // Integer arithmetic: on a 1080-pixel display the bar is 1080 * 60 / 100 = 648 wide. Each
        // side gets 1080 * 4 / 100 = 43 pixels of padding, since 43.2 is truncated.
        progressBarParams.width = displayWidth * 60 / 100;
        progressChangeView.getProgressBar().setLayoutParams(progressBarParams);
        progressChangeView.getProgressBar().setPadding(displayWidth * 4 / 100, 0, displayWidth * 4 / 100, 0);
        progressChangeView.getPlusPoint().requestLayout();

        // The root is shown only after the bar is sized. The controller, if set, is then told that
        // measuring is done.
        root.setVisibility(View.VISIBLE);
        if (viewMeasureController != null) viewMeasureController.viewMeasured();
    }

    protected ViewMeasureController viewMeasureController;

    public void setViewMeasureController(ViewMeasureController viewMeasureController) {
        this.viewMeasureController = viewMeasureController;
    }

    public void setDisplayWidth() {
        // Uses the default display's size in pixels, which is the full screen width rather than
        // this fragment's width.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
    }


    @Subscribe
    public void onLevelUpEvent(LevelUpEvent event) {
        // Updates the badge and rank label directly from the event's new level. These fields are
        // nulled when the subclass destroys the view.
        sharedUserImage.levelUp(event.getNewLevel());
        level.setTextColor(getResources().getColor(LevelUpHelper.getUpColor(event.getNewLevel().getLevel())));
        level.setText(event.getNewLevel().getRank().getName());
    }

    @Subscribe
    public void onLevelUpEndedEvent(LevelUpEndedEvent event) {
        // Waits before pulsing the picture. When the wait ends, the fragment may be detached or
        // its view destroyed, which the checks below handle.
        RunTask.startTask(1000, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                final Activity activity = getActivity();
                if (activity == null) return;
                // The animation is posted to the UI thread rather than run directly in the timer
                // callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // sharedUserImage is nulled when the view is destroyed, and getContext()
                        // returns null once the fragment is detached.
                        if (sharedUserImage == null || getContext() == null) return;
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pulse_once);
                        sharedUserImage.startAnimation(anim);
                    }
                });
            }
        });
    }
}
