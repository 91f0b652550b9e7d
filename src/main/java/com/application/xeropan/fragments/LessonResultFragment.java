/*
 * Result screen after a lesson, showing the learner's name, profile image, rank and progress
 * change. init starts placeholder shimmers, builds the Picasso target and applies any view model
 * stored before the views existed. bind fills in the name, the image load, the progress view and
 * the rank text, and stops the shimmers. Level-up events from the service bus recolour the rank
 * and update the image, and a level-up-ended event pulses the image after a delay. Registration on
 * the bus happens in init and ends in onDestroy.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LevelUpEndedEvent;
import com.application.xeropan.core.event.LevelUpEvent;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationViewFragment;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.LevelUpHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxProgressChangeView;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.lesson_result_fragment)
public class LessonResultFragment extends EvaluationViewFragment {
    private static final String TAG = LessonResultFragment.class.getSimpleName();
    protected int displayWidth;
    protected int lessonLevel;
    /**
     * Picasso holds targets weakly, so keeping this one in a field stops the load callbacks from
     * being lost to garbage collection.
     */
    protected Target target;

    @ViewById
    UxProgressChangeView progressView;
    @ViewById
    TextView nameTextView;
    @ViewById
    TextView levelTextView;
    @ViewById
    TextView rankText;
    @ViewById
    ImageView levelUpArrow;
    @ViewById
    ShimmerLayout levelShimmer;
    @ViewById
    ShimmerLayout nameShimmer;
    @ViewById
    ShimmerLayout userImageShimmer;

    @ViewById
    SharedUserCircularImage sharedUserCircularImage;

    /**
     * Last model passed to bind; init reapplies it when bind arrived before the views, and the
     * target callbacks read its level data.
     */
    protected ProfileFragmentVM profileFragmentVM;

    @AfterViews
    void init() {
        // Registration waits until the views exist, because the event handlers write into them
        // without checks.
        ServiceBus.register(this);
        sharedUserCircularImage.bindPlaceHolder(SharedUserCircularImage.Size.EVALUATION);
        nameShimmer.startShimmerAnimation();
        levelShimmer.startShimmerAnimation();
        userImageShimmer.startShimmerAnimation();
        // A model bound before view injection is drawn now that the views are assigned.
        if ( profileFragmentVM != null)
            bind(profileFragmentVM);

        target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Returns early when onDestroyView has already nulled the view, since the image
                // load can finish after the view is gone.
                if (sharedUserCircularImage == null) return;
                Log.d(TAG, "onBitmapLoaded: ");
                sharedUserCircularImage.bindWithSmallIcon(bitmap,profileFragmentVM.getProgressChangeVM().getLevelDTO(), SharedUserCircularImage.Size.EVALUATION);
                userImageShimmer.stopShimmerAnimation();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (sharedUserCircularImage == null) return;
                // On failure the image view's current content, the placeholder, is captured as a
                // bitmap and rebound, so the level badge still appears.
                sharedUserCircularImage.bindWithSmallIcon(UiUtils.getBitmapFromView(sharedUserCircularImage),profileFragmentVM.getProgressChangeVM().getLevelDTO(), SharedUserCircularImage.Size.EVALUATION);
                Log.d(TAG, "onBitmapFailed: ");
                userImageShimmer.stopShimmerAnimation();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(TAG, "onPrepareLoad: ");
            }
        };


        displayWidth = UiUtils.getWidth(getContext());
    }

    @UiThread
    public void bind(ProfileFragmentVM profileFragmentVM) {
        this.profileFragmentVM = profileFragmentVM;

        // With levelUpArrow null, meaning the views are not injected yet, bind only stores the
        // model and init applies it later.
        if (levelUpArrow != null) {
            ProgressChangeVM progressChangeVM = profileFragmentVM.getProgressChangeVM();
            // Both markers need a gain in points: the arrow also needs a known nonzero old level,
            // and the rank text needs an old rank.
            if (progressChangeVM.getPlusPoint() > 0) {
                if (progressChangeVM.getLevelDTO()!=null && progressChangeVM.getLevelDTO().getOldLevel()!=0)
                    levelUpArrow.setVisibility(View.VISIBLE);

                if (progressChangeVM.getLevelDTO()!=null && progressChangeVM.getLevelDTO().getOldRank()!=null)
                    rankText.setVisibility(View.VISIBLE);
            }
            // When nullCheck returns true for the name and image views, the model is only stored
            // and nothing is drawn.
            if ( nullCheck(nameTextView, sharedUserCircularImage) ) {
                this.profileFragmentVM = profileFragmentVM;
            } else {
                // Without a profile image no load starts, so the target never runs and the image
                // shimmer is not stopped here.
                if ( profileFragmentVM.getProfileImage() != null )
                    MyPicasso.with(getContext()).load(profileFragmentVM.getProfileImage()).into(target);

                nameTextView.setText(profileFragmentVM.getName().trim());
                nameShimmer.stopShimmerAnimation();
                nameShimmer.setVisibility(View.GONE);
                progressView.setFastDuration(true);
                progressView.bind(profileFragmentVM.getProgressChangeVM(), true);

                // First pick: the old rank's name if present, otherwise the current rank's,
                // otherwise the label is hidden. For example, old rank null and rank set gives the
                // current rank name.
                if( profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank()!=null){
                    levelTextView.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank().getName());
                }else if(profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank()==null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank()!=null){
                    levelTextView.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank().getName());
                }else{
                    levelTextView.setVisibility(View.GONE);
                }

                // A current rank overrides the pick above, making the label visible in the colour
                // LevelUpHelper gives for the level, so the old-rank text stays only when rank is
                // null.
                if ( profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank()!=null ){
                    levelTextView.setVisibility(View.VISIBLE);
                    levelTextView.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank().getName());
                    levelTextView.setTextColor(getResources().getColor(LevelUpHelper.getUpColor(profileFragmentVM.getProgressChangeVM().getLevelDTO().getLevel())));
                }
                levelShimmer.stopShimmerAnimation();
                levelShimmer.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onLevelUpEvent(LevelUpEvent levelUpEvent) {
        // Expects the views to be injected, as they are between init and onDestroyView.
        sharedUserCircularImage.levelUp(levelUpEvent.getNewLevel());
        levelTextView.setTextColor(getResources().getColor(LevelUpHelper.getUpColor(levelUpEvent.getNewLevel().getLevel())));
        levelTextView.setText(levelUpEvent.getNewLevel().getRank().getName());
    }

    @Subscribe
    public void onLevelUpEndedEvent(LevelUpEndedEvent event) {
        // Waits 1000 ms, then moves to the UI thread to pulse the image. Nothing happens if the
        // fragment is no longer attached at that point.
        RunTask.startTask(1000, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.pulse_once);
                        // Runs after the 1000 ms delay; the view must still exist at that point.
                        sharedUserCircularImage.startAnimation(anim);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Balances the register call made in init.
        ServiceBus.unregister(this);
        super.onDestroy();
    }

}
