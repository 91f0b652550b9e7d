/*
 * Points an animated arrow at a highlighted point. init hands drawerView to setSurfaceView, wires
 * the arrow's touch handler and waits for the first layout pass before calling animateIn.
 * showImages places the arrow container from getPoint(), getRadius() and the arrow's measured
 * size. It then slides the container in from 25 px right and 45 px down while fading it up.
 * hideImages sends it back to that offset from wherever it is.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_8)
public class Number8TutorialView extends BaseTutorialView {
	@ViewById PercentRelativeLayout arrowContainer;
	@ViewById RelativeLayout tutorialContainer;
	@ViewById ImageView arrow;
	@ViewById DrawerView drawerView;
	/**
	 * Holds the set from the latest showImages call; hideImages builds its own.
	 */
	AnimatorSet animatorSet;

	public Number8TutorialView(Context context) {
		super(context);
	}

	public Number8TutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Number8TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public Number8TutorialView(Builder builder) {
		super(builder);
	}

	@Override
	public void init() {
		setSurfaceView(drawerView);
		setVisibility(View.VISIBLE);
		// Any touch on the arrow calls hideTutorialView, and returning false lets the arrow's own
		// touch handling run as well.
		arrow.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideTutorialView();
				return false;
			}
		});
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_up);
		arrowContainer.startAnimation(anim);
		// The listener removes itself on its first callback, so animateIn runs once, after the
		// first layout pass, when measured sizes exist. Left registered, it would fire on every
		// later layout.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				XActivity.removeOnGlobalLayoutListener(Number8TutorialView.this,this);
				animateIn();
			}
		});
	}

	@Override
	@UiThread
	public void showImages() {
		tutorialContainer.setVisibility(View.VISIBLE);
		// place the arrow just above the highlighted circle
		RelativeLayout.LayoutParams terrarium_tutorial_msg_cont_params = (RelativeLayout.LayoutParams) tutorialContainer.getLayoutParams();
		// Top margin = point y - radius/2 - arrow height. Example: y 800, radius 120 and arrow
		// height 90 give 650. This needs the arrow to be measured already; before that its height
		// reads 0, and the arrow sits 90 px lower. radius/2 truncates.
		terrarium_tutorial_msg_cont_params.setMargins(0, getPoint().y-getRadius()/2-arrow.getMeasuredHeight(), 0, 0);
		// The cast above needs tutorialContainer's layout params to be
		// RelativeLayout.LayoutParams, or it throws ClassCastException. Writing the params back
		// and requesting layout applies the new margin.
		tutorialContainer.setLayoutParams(terrarium_tutorial_msg_cont_params);
		tutorialContainer.requestLayout();

		// The left padding centres the arrow on the point's x: with x 500 and a measured width of
		// 80, the padding is 460. Before measurement the width reads 0, and the halving truncates.
		arrowContainer.setPadding(getPoint().x-arrow.getMeasuredWidth()/2, 0, 0, 0);
		arrowContainer.requestLayout();
		animatorSet = new AnimatorSet();

		// Translations go from 45 and 25 px to 0, so the arrow moves up and left into place while
		// it fades in.
		ObjectAnimator animatorArrowTransY= ObjectAnimator.ofFloat(arrowContainer, "translationY", 45, 0);
		animatorArrowTransY.setInterpolator(new LinearInterpolator());
		animatorArrowTransY.setDuration(150);

		ObjectAnimator animatorArrowTransX= ObjectAnimator.ofFloat(arrowContainer, "translationX", 25, 0);
		animatorArrowTransX.setInterpolator(new LinearInterpolator());
		animatorArrowTransX.setDuration(150);

		ObjectAnimator animatorArrowAlpha= ObjectAnimator.ofFloat(arrowContainer, "alpha", 0, 1);
		animatorArrowAlpha.setInterpolator(new LinearInterpolator());
		animatorArrowAlpha.setDuration(150);

		animatorSet.play(animatorArrowTransX).with(animatorArrowTransY).with(animatorArrowAlpha);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Zeroed at start so the container never shows at its previous alpha before the
				// fade.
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
		animatorSet.start();
	}

	@Override
	@UiThread
	public void hideImages() {
		AnimatorSet set = new AnimatorSet();
		// Each animator starts from the current value, so a hide during the entrance reverses it
		// without a jump.
		ObjectAnimator animatorArrowTransY= ObjectAnimator.ofFloat(arrowContainer, "translationY", arrowContainer.getTranslationY(), 45);
		animatorArrowTransY.setInterpolator(new LinearInterpolator());
		animatorArrowTransY.setDuration(150);

		ObjectAnimator animatorArrowTransX= ObjectAnimator.ofFloat(arrowContainer, "translationX", arrowContainer.getTranslationX(), 25);
		animatorArrowTransX.setInterpolator(new LinearInterpolator());
		animatorArrowTransX.setDuration(150);

		ObjectAnimator animatorArrowAlpha= ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0);
		animatorArrowAlpha.setInterpolator(new LinearInterpolator());
		animatorArrowAlpha.setDuration(150);

		set.play(animatorArrowTransX).with(animatorArrowTransY).with(animatorArrowAlpha);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Alpha is forced to 0 on both end and cancel, so the arrow stays hidden if the
				// set is stopped early; the translations keep whatever values they reached.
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
}
