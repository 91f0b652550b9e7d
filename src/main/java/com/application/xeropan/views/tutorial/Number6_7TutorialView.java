/*
 * Shows a two-step tutorial overlay. A doctor image and a text bubble fade in; the first press
 * swaps the bubble for an arrow, and a press near the highlighted point then calls
 * hideTutorialView. init wires the arrow's touch handler, sizes the text and calls showImages, and
 * onTouch drives the rest through the private State field. Every ObjectAnimator here runs 150 ms
 * with a linear interpolator and uses 40 px as the offset the views slide from or to.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_6_7)
public class Number6_7TutorialView extends BaseTutorialView {
	@ViewById LinearLayout tutorialContainer;
	@ViewById ImageView doctor;
	@ViewById AutoResizeTextView text;
	@ViewById LinearLayout textContainer;
	@ViewById LinearLayout arrowContainer;

	/**
	 * Holds the set from the latest showImages call; the other animation methods build local sets.
	 */
	AnimatorSet animatorSet;
	/**
	 * Starts at TEXT_BUBBLE1, and only onTouch changes it, to ARROW, with no way back, so the
	 * bubble-to-arrow swap happens at most once per instance.
	 */
	State state=State.TEXT_BUBBLE1;

	public Number6_7TutorialView(Context context) {
		super(context);
	}

	public Number6_7TutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Number6_7TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public Number6_7TutorialView(Builder builder) {
		super(builder);
	}

	@Override
	public void init() {
		// A touch on the arrow container calls hideTutorialView; returning false leaves the event
		// unconsumed, so the container's own touch handling still runs.
		arrowContainer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			hideTutorialView();
				return false;
			}
		});
		// This view animation runs apart from the ObjectAnimators that later fade and move the
		// same container.
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_up);
		arrowContainer.startAnimation(anim);
		setVisibility(View.VISIBLE);

		// Both bounds are set before resizeText so the resize uses them.
		text.setMinTextSize(getResources().getDimension(R.dimen.text_small));
		text.setMaxTextSize(getResources().getDimension(R.dimen.text_x_big));
		text.resizeText();
		showImages();
	}

	@Override
	@UiThread
	public void showImages() {
		textContainer.setVisibility(View.VISIBLE);
		doctor.setVisibility(View.VISIBLE);
		animatorSet = new AnimatorSet();

		ObjectAnimator animatorDoctor= ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
		animatorDoctor.setInterpolator(new LinearInterpolator());
		animatorDoctor.setDuration(150);

		ObjectAnimator animatorText= ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
		animatorText.setInterpolator(new LinearInterpolator());
		animatorText.setDuration(150);

		// The bubble rises 40 px to its resting place while it fades in.
		ObjectAnimator animatorTextTransp= ObjectAnimator.ofFloat(textContainer, "translationY", 40, 0);
		animatorTextTransp.setInterpolator(new LinearInterpolator());
		animatorTextTransp.setDuration(150);

		// the doctor fades in first, then the text bubble slides in
		animatorSet.play(animatorDoctor);
		animatorSet.play(animatorText).with(animatorTextTransp).after(animatorDoctor);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The text animators wait for the doctor's 150 ms, so without zeroing alpha here
				// the bubble would show at its current alpha during that delay; the whole entrance
				// takes 300 ms.
				doctor.setAlpha(0f);
				textContainer.setAlpha(0);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.start();
	}

	@Override
	@UiThread
	public void hideImages() {
		AnimatorSet set = new AnimatorSet();
		// Each animator starts from the current value, so a hide can take over from a
		// half-finished entrance without a jump; the text bubble is not touched.
		ObjectAnimator animatorRobotAlpha= ObjectAnimator.ofFloat(doctor, "alpha", doctor.getAlpha(), 0f);
		animatorRobotAlpha.setInterpolator(new LinearInterpolator());
		animatorRobotAlpha.setDuration(150);

		ObjectAnimator animatorArrowAlpha= ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0f);
		animatorArrowAlpha.setInterpolator(new LinearInterpolator());
		animatorArrowAlpha.setDuration(150);

		ObjectAnimator animatorArrowTransp= ObjectAnimator.ofFloat(arrowContainer, "translationY", arrowContainer.getTranslationY(), 40);
		animatorArrowTransp.setInterpolator(new LinearInterpolator());
		animatorArrowTransp.setDuration(150);

		set.play(animatorArrowAlpha).with(animatorArrowTransp).with(animatorRobotAlpha);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Alpha is pinned to 0 on both end and cancel, so the arrow stays hidden even if
				// the set is stopped early.
				arrowContainer.setAlpha(0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				arrowContainer.setAlpha(0);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		set.start();
	}

	public void animateTextOut(Animator.AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();
		// Alpha starts from its current value, but translationY always starts from a fixed 0
		// rather than the current offset.
		ObjectAnimator animatorTextAlpha= ObjectAnimator.ofFloat(textContainer, "alpha", textContainer.getAlpha(), 0f);
		animatorTextAlpha.setInterpolator(new LinearInterpolator());
		animatorTextAlpha.setDuration(150);

		ObjectAnimator animatorTextTransp= ObjectAnimator.ofFloat(textContainer, "translationY", 0, 40);
		animatorTextTransp.setInterpolator(new LinearInterpolator());
		animatorTextTransp.setDuration(150);

		set.play(animatorTextAlpha).with(animatorTextTransp);
		// The caller's listener receives this set's start, end and cancel events; onTouch uses it
		// to bring in the arrow afterwards.
		set.addListener(listener);
		set.start();
	}

	public void animateTextIn() {
		AnimatorSet set = new AnimatorSet();
		// Both animators run from the current values back to shown and resting, so this reverses
		// animateTextOut from any point; visibility is not changed, so a container set to GONE
		// stays hidden.
		ObjectAnimator animatorTextAlpha= ObjectAnimator.ofFloat(textContainer, "alpha", textContainer.getAlpha(), 1.0f);
		animatorTextAlpha.setInterpolator(new LinearInterpolator());
		animatorTextAlpha.setDuration(150);

		ObjectAnimator animatorTextTransp= ObjectAnimator.ofFloat(textContainer, "translationY", textContainer.getTranslationY(), 0);
		animatorTextTransp.setInterpolator(new LinearInterpolator());
		animatorTextTransp.setDuration(150);

		set.play(animatorTextAlpha).with(animatorTextTransp);
		set.start();
	}


	public void animateArrowIn() {
		AnimatorSet set = new AnimatorSet();
		// Fixed start values: the arrow always fades from 0 and rises the full 40 px, whatever its
		// state.
		ObjectAnimator animatorArrowAlpha= ObjectAnimator.ofFloat(arrowContainer, "alpha", 0, 1.0f);
		animatorArrowAlpha.setInterpolator(new LinearInterpolator());
		animatorArrowAlpha.setDuration(150);

		ObjectAnimator animatorArrowTransp= ObjectAnimator.ofFloat(arrowContainer, "translationY", 40, 0);
		animatorArrowTransp.setInterpolator(new LinearInterpolator());
		animatorArrowTransp.setDuration(150);

		set.play(animatorArrowTransp).with(animatorArrowAlpha);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Visibility is set at start so a GONE or INVISIBLE arrow can be seen, and alpha 0
				// keeps it hidden until the fade's first frame.
				arrowContainer.setVisibility(View.VISIBLE);
				arrowContainer.setAlpha(0);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		set.start();
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// distance of the touch from the highlighted point
		float diffX = Math.abs(event.getRawX() - getPoint().x);
		float diffY = Math.abs(event.getRawY() - getPoint().y);
		// Raw coordinates are screen-based, so getPoint() must use the same space. Example: point
		// (100, 200) and a touch at (130, 240) give diffX 30 and diffY 40, so diff is 50; with a
		// radius of 60 it counts as inside.
		double diff = Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
		boolean consume=false;
		// Only ACTION_DOWN is handled. In ARROW state a press inside the radius is consumed, and a
		// press outside it returns false.
		if (event.getAction() == MotionEvent.ACTION_DOWN&&diff<getRadius()&&state==State.ARROW) {
			hideTutorialView();
			consume=true;
		}else if(event.getAction() == MotionEvent.ACTION_DOWN&&state==State.TEXT_BUBBLE1){
			// first tap swaps the text bubble for the arrow
			consume=true;
			// State changes before the animation starts, so a second press during the 150 ms fade
			// is already judged by the ARROW rule.
			state=State.ARROW;
			animateTextOut(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// End and cancel do the same work, so the arrow appears and the bubble leaves
					// layout even if the fade is interrupted.
					animateArrowIn();
					textContainer.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					animateArrowIn();
					textContainer.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			// Fires right away on the first press, without waiting for the text to leave.
			getHideCallback().onClick(this);
		}
		return consume;
	}

	/**
	 * TEXT_BUBBLE1: any press advances; ARROW: only a press within the radius counts.
	 */
	private enum State{
		TEXT_BUBBLE1,ARROW
	}
}
