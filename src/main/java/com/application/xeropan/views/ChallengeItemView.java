/*
 * List row for one challenge: a title, a progress percentage, an image chosen by name, and a
 * completion badge that animates in when progress is exactly 100. bind sets the texts at once and
 * sets the image on the next global layout pass through a one-shot listener. It then either runs
 * the badge animation or hides the badge.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.ChallengeListItemVM;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_challenges_list_item)
public class ChallengeItemView extends LinearLayout {

    @ViewById
    public AutoResizeTextView challengeTitle;

    @ViewById
    public TextView challengeProgress;

    @ViewById
    public ImageView challengeImage;

    @ViewById
    public ImageView challengeCompletePipe;

    @ViewById
    public ImageView challengeCompleteBackground;

    public ChallengeItemView(Context context) {
        super(context);
    }

    public ChallengeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengeItemView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChallengeItemView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(final ChallengeListItemVM challengeListItemVM) {
        // The badge background drawable is set again on every bind, even when the badge is then
        // hidden.
        challengeCompleteBackground.setImageDrawable(getResources().getDrawable(R.drawable.challenges_complete_background));
        ViewTreeObserver vto = getViewTreeObserver();
        // With a dead observer no listener is added, and the image is not set for this bind.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout(){
                    // Removing itself first makes the listener run once per bind; without this,
                    // the image would be set again on every layout pass.
                    XActivity.removeOnGlobalLayoutListener(ChallengeItemView.this, this);
                    // The drawable is looked up by a name formed from the prefix and the
                    // challenge's image name; for example, image name x gives ac_x.
                    challengeImage.setImageResource(UiUtils.getDrawableResName(getContext(), "ac_" + challengeListItemVM.getChallengeImage()));
                }
            });
        }


        challengeTitle.setText(challengeListItemVM.getChallengeName());
        // The bounds come from the text_small and text_large dimensions, and resizeText then fits
        // the title between them.
        challengeTitle.setMinTextSize(getResources().getDimension(R.dimen.text_small));
        challengeTitle.setMaxTextSize(getResources().getDimension(R.dimen.text_large));
        challengeTitle.resizeText();
        challengeProgress.setText(getResources().getString(R.string.percent, challengeListItemVM.getChallengeAchievedPercent()));
        // Only exactly 100 counts as complete; 99 or any other value takes the hidden branch.
        if (challengeListItemVM.getChallengeAchievedPercent() == 100) {
            challengeCompleteBackground.setVisibility(View.VISIBLE);
            challengeCompletePipe.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(challengeCompleteBackground, "alpha", 0, 1);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.setDuration(1000);
            ObjectAnimator alphaYAnimator = ObjectAnimator.ofFloat(challengeCompletePipe, "scaleY", 0, 1);
            alphaYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaYAnimator.setDuration(500);
            ObjectAnimator alphaXAnimator = ObjectAnimator.ofFloat(challengeCompletePipe, "scaleX", 0, 1);
            alphaXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaXAnimator.setDuration(500);
            animatorSet.play(alphaAnimator);
            // The background fades from 0 to 1 over 1000 ms, and then the pipe scales from 0 to 1
            // on both axes over 500 ms, so the whole badge takes 1500 ms.
            animatorSet.play(alphaXAnimator).with(alphaYAnimator).after(alphaAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Resets the badge to hidden at the start, so the first frame does not show it
                    // at full size.
                    challengeCompleteBackground.setAlpha(0f);
                    challengeCompletePipe.setScaleX(0);
                    challengeCompletePipe.setScaleY(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    challengeCompleteBackground.setAlpha(1f);
                    challengeCompletePipe.setScaleX(1);
                    challengeCompletePipe.setScaleY(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled animation still leaves the badge fully shown, the same end state
                    // as a finished one.
                    challengeCompleteBackground.setAlpha(1f);
                    challengeCompletePipe.setScaleX(1);
                    challengeCompletePipe.setScaleY(1);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // This runs on each bind at 100, so a row that is bound again replays the animation.
            animatorSet.start();
        } else {
            // Below 100 both badge views are hidden. A later bind at 100 makes them visible
            // again.
            challengeCompleteBackground.setVisibility(View.GONE);
            challengeCompletePipe.setVisibility(View.GONE);
        }
    }

}
