/*
 * Tutorial overlay that highlights a circular spot on the screen with a doctor image and a
 * caption, and reacts to taps inside that circle. After the first global layout, a one-shot
 * listener set in init calls animateIn and then completePurchase. completePurchase switches state
 * to SECOND, positions and animates an arrow over the spot, and fades the doctor and caption out.
 * showImages fades the doctor and caption in one after the other, unless isUnlocked, in which case
 * they stay transparent. onTouch reads state to choose between the hide callback (FIRST) and
 * hideTutorialView (SECOND), so that field links the layout path to the touch path.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_monster)
public class MonsterLessonTutorialView extends BaseTutorialView{

    /**
     * Tap mode: FIRST sends a tap inside the circle to the hide callback, and SECOND closes the
     * tutorial directly.
     */
    enum State{
        FIRST,SECOND
    }

    /**
     * Starts as FIRST and is moved to SECOND only by completePurchase.
     */
    State state = State.FIRST;

    /**
     * Holds the last show sequence built by showImages; no other method here assigns it.
     */
    AnimatorSet animatorSet;

    @ViewById
    DrawerView drawerView;

    @ViewById
    RelativeLayout tutorialContainer;

    @ViewById
    ImageView doctor;

    @ViewById
    LinearLayout textContainer;

    @ViewById
    LinearLayout arrowContainer;

    @ViewById
    ImageView arrow;

    @ViewById
    AutoResizeTextView text;

    /**
     * Set only by the builder constructor; the other constructors leave it false.
     */
    private boolean isUnlocked;

    public MonsterLessonTutorialView(Context context) {
        super(context);
    }

    public MonsterLessonTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonsterLessonTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MonsterLessonTutorialView(Builder builder, boolean isUnlocked) {
        super(builder);
        this.isUnlocked = isUnlocked;
    }

    @Override
    public void init(){
        setSurfaceView(drawerView);
        setVisibility(VISIBLE);
        // The listener removes itself before doing any work, so animateIn and completePurchase run
        // once, after the first layout. At that point the measured height and the measured arrow
        // width that showArrow reads are available.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(MonsterLessonTutorialView.this,this);
                animateIn();
                completePurchase();
            }
        });
        // Bounds the caption's auto-sizing between the medium and extra-big text dimensions before
        // asking it to resize.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_x_big));
        text.resizeText();
    }

    /**
     * When isUnlocked, the container is shown but the doctor and caption are forced to transparent
     * and no animation runs.
     */
    @UiThread
    @Override
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);
        if (isUnlocked){
            doctor.setAlpha(0f);
            textContainer.setAlpha(0f);
            return;
        }
        // The doctor fades in over 150 ms, then the caption fades in while sliding up 40 px, for
        // about 300 ms in total.
        animatorSet = new AnimatorSet();

        ObjectAnimator doctorShow = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        doctorShow.setInterpolator(new LinearInterpolator());
        doctorShow.setDuration(150L);

        ObjectAnimator textShow = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        textShow.setInterpolator(new LinearInterpolator());
        textShow.setDuration(150L);

        ObjectAnimator transText = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0);
        transText.setInterpolator(new LinearInterpolator());
        transText.setDuration(150L);

        animatorSet.play(doctorShow);
        // after(doctorShow) holds back the caption fade and slide until the doctor fade ends, so
        // the doctor alone is the first step.
        animatorSet.play(textShow).with(transText).after(doctorShow);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets both alphas to 0 when the set starts, so the caption does not sit at full
                // opacity while it waits for the doctor fade.
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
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

    /**
     * Fades the doctor and caption from their current alpha to 0 and slides the caption down 40
     * px, all three at once over 150 ms because no after() is chained. Starting from getAlpha
     * avoids a jump if a show sequence is still part-way through.
     */
    @UiThread
    @Override
    public void hideImages() {
        AnimatorSet animatorSetHide = new AnimatorSet();
        ObjectAnimator doctorHide = ObjectAnimator.ofFloat(doctor, "alpha", doctor.getAlpha(), 0f);
        doctorHide.setInterpolator(new LinearInterpolator());
        doctorHide.setDuration(150L);

        ObjectAnimator textHide = ObjectAnimator.ofFloat(textContainer, "alpha", textContainer.getAlpha(), 0f);
        textHide.setInterpolator(new LinearInterpolator());
        textHide.setDuration(150L);

        ObjectAnimator transRev = ObjectAnimator.ofFloat(textContainer, "translationY", 0f, 40f);
        transRev.setInterpolator(new LinearInterpolator());
        transRev.setDuration(150L);

        animatorSetHide.play(doctorHide);
        animatorSetHide.play(textHide).with(transRev);
        animatorSetHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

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
        animatorSetHide.start();
    }

    /**
     * Runs the same 150 ms fade-out and 40 px slide as hideImages, but on the calling thread; it
     * is reached directly from the layout listener through completePurchase.
     */
    public void changeState(){
        AnimatorSet animatorSetHide = new AnimatorSet();
        ObjectAnimator doctorHide = ObjectAnimator.ofFloat(doctor, "alpha", doctor.getAlpha(), 0f);
        doctorHide.setInterpolator(new LinearInterpolator());
        doctorHide.setDuration(150L);

        ObjectAnimator textHide = ObjectAnimator.ofFloat(textContainer, "alpha", textContainer.getAlpha(), 0f);
        textHide.setInterpolator(new LinearInterpolator());
        textHide.setDuration(150L);

        ObjectAnimator transRev = ObjectAnimator.ofFloat(textContainer, "translationY", 0f, 40f);
        transRev.setInterpolator(new LinearInterpolator());
        transRev.setDuration(150L);

        animatorSetHide.play(doctorHide);
        animatorSetHide.play(textHide).with(transRev);
        animatorSetHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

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
        animatorSetHide.start();
    }

    /**
     * Must run after layout, because it reads measured sizes and the view's measured height.
     */
    public void showArrow(){
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)arrowContainer.getLayoutParams());
        // The bottom margin puts the arrow container's bottom edge at the top of the circle. With
        // a height of 1920, point.y of 1200 and a radius of 150, the margin is 870, leaving 1050 =
        // 1200 - 150 above it.
        layoutParams.setMargins(0,0,0,getMeasuredHeight()-getPoint().y+getRadius());
        arrowContainer.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        // Shifts the arrow so its centre sits on point.x: with point.x at 540 and a 60 px wide
        // arrow, the left margin is 510.
        arrowParams.setMargins(getPoint().x-arrow.getMeasuredWidth()/2, 0, 0, 0);
        arrow.setLayoutParams(arrowParams);
        arrowContainer.setVisibility(VISIBLE);
        AnimatorSet arrowAnim = new AnimatorSet();

        ObjectAnimator arrowShow = ObjectAnimator.ofFloat(arrowContainer, "alpha", 0f, 1f);
        arrowShow.setInterpolator(new LinearInterpolator());
        arrowShow.setDuration(150L);

        ObjectAnimator transArrow = ObjectAnimator.ofFloat(arrowContainer, "translationY", -40f,0f);
        transArrow.setInterpolator(new LinearInterpolator());
        transArrow.setDuration(150L);

        // The container fades in and drops 40 px into place, both together over 150 ms.
        arrowAnim.play(arrowShow).with(transArrow);
        // A view animation loaded from resources runs on the same container alongside the property
        // animators.
        Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.arrow_anim_down);
        arrowContainer.startAnimation(anim);
        arrowAnim.start();
    }

    /**
     * Measures the straight-line distance from the raw screen touch to the circle centre, and acts
     * only on ACTION_DOWN strictly inside the radius. For example, with the centre at (500,800)
     * and radius 100, a touch at (560,880) gives offsets 60 and 80 and a distance of 100, which is
     * not below 100, so it is ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = Math.abs(event.getRawX() - getPoint().x);
        float y = Math.abs(event.getRawY() - getPoint().y);
        double distToCenter = Math.sqrt(Math.pow(x,2)+Math.pow(y,2));
        if (event.getAction() == MotionEvent.ACTION_DOWN && distToCenter < getRadius()){
            if (state == State.FIRST){
                getHideCallback().onClick(this);
            } else if (state == State.SECOND){
                hideTutorialView();
            }
        }
        // Returns true for every event, inside the circle or not, so the overlay consumes all
        // touches.
        return true;
    }

    /**
     * Order matters: state flips first, so any later tap inside the circle closes the tutorial;
     * then the arrow appears while the doctor and caption fade out.
     */
    public void completePurchase(){
        state = State.SECOND;
        showArrow();
        changeState();
    }
}
