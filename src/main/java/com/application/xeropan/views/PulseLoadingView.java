/*
 * Full-screen loading overlay that adds itself to the hosting activity's decor view as soon as its
 * views are bound. It fades its root in to a target alpha and, unless it was built as a hide-only
 * layer, shows a circular progress view. The loader stays up for at least MIN_VISIBLE_TIME: the
 * timer started by initLoading and a call to hide share the cancelable flag under this view's
 * lock, and whichever of them comes second starts the fade-out. The fade-out removes the overlay
 * and calls the DoneCallback either shortly after it starts or when it ends. The context must be
 * an Activity.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.RunTask;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.activity_loading)
public class PulseLoadingView extends LinearLayout {

    /**
     * In milliseconds; used as the timer delay in initLoading.
     */
    private static final long MIN_VISIBLE_TIME = 1500;

    @ViewById
    CircularProgressView progressView;
    @ViewById
    LinearLayout root;

    @ViewById
    View backgroundView;

    /**
     * Fade-in duration in milliseconds and target root alpha, both read when initLoading runs.
     */
    private long fadeInAnimDuration = 200;
    private float alpha = 1f;

    AnimatorSet animatorSet;

    public interface DoneCallback{
        void onDone();
    }

    private Bitmap background;
    /**
     * Set by whichever of the timer or hide comes first; when the other one then finds it true,
     * the fade-out starts.
     */
    boolean cancelable=false;
    /**
     * When true the progress view is not made visible, so only the fading layer shows.
     */
    boolean isOnlyHideLayer=false;
    /**
     * callbackOnEnd and doneCallback hold a hide request made before the minimum time ran out, for
     * the timer to replay.
     */
    private boolean callbackOnEnd=true;
    private DoneCallback doneCallback;

    public PulseLoadingView(Context context, boolean isOnlyHideLayer) {
        super(context);
        this.isOnlyHideLayer=isOnlyHideLayer;
    }

    public PulseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PulseLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public PulseLoadingView(Context activity,int fadeInAnimDuration,float alpha) {
        super(activity);
        this.fadeInAnimDuration = fadeInAnimDuration;
        this.alpha=alpha;
    }

    /**
     * Runs once the fields are bound; the cast below fails unless the context is an Activity.
     */
    @AfterViews
    void init() {
        // Clickable, so touches on the overlay are consumed instead of reaching the views below.
        setClickable(true);

        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this);
        initLoading();
    }

    @UiThread
    public void initLoading() {
        // Starts fully transparent so the fade-in begins without a visible jump.
        root.setAlpha(0f);

        ObjectAnimator anim=ObjectAnimator.ofFloat(root, "alpha", 0f ,alpha);
        anim.setDuration(fadeInAnimDuration);

        // Kept in a field so hideAnim can cancel the fade-in if hiding starts while it is still
        // running.
        animatorSet=new AnimatorSet();
        animatorSet.play(anim);
        animatorSet.start();

        if (!isOnlyHideLayer){
            startPulse();
        }
        // Keeps the loader visible for at least MIN_VISIBLE_TIME before a pending hide runs
        final Timer timer=new Timer();
        // Runs on the Timer's background thread; the generated subclass queues hideAnim onto the
        // main thread.
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {

                synchronized (PulseLoadingView.this) {
                    if (cancelable) {
                        hideAnim(doneCallback,callbackOnEnd);
                    }else{
                        cancelable=true;
                    }
                }
                // Ends the Timer's thread, since each initLoading call creates its own Timer.
                timer.cancel();
            }
        };
        timer.schedule(timerTask,MIN_VISIBLE_TIME);
    }

    /**
     * Needs the same Activity context as init.
     */
    private void hideLoading() {


        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(this);

    }
    @UiThread
    public synchronized void hide(final DoneCallback callback,final boolean callbackOnEnd) {

        if (cancelable){
            hideAnim(callback,callbackOnEnd);
        }else{
            this.callbackOnEnd=callbackOnEnd;
            doneCallback=callback;
            cancelable=true;
        }
    }

    @UiThread
    void hideAnim() {
        hideAnim(null);
    }

    @UiThread
    void hideAnim(DoneCallback doneCallback) {
        // Passing false makes the callback fire shortly after the fade starts rather than when it
        // ends.
        hideAnim(doneCallback,false);
    }

    @UiThread
    void hideAnim(final DoneCallback doneCallback,final boolean callbackOnEnd) {


        // Stops the fade-in so that two animations don't drive the root alpha at once.
        if (this.animatorSet!=null){
            this.animatorSet.cancel();
        }
        final AnimatorSet animatorSet=new AnimatorSet();

        // The root fades from its current alpha over 500 ms, while the progress view fades from
        // full over 200 ms.
        ObjectAnimator animator1=ObjectAnimator.ofFloat(root, "alpha", root.getAlpha() ,0f);
        ObjectAnimator animator2=ObjectAnimator.ofFloat(progressView, "alpha", 1f ,0f);

        animator1.setDuration(500);
        animator2.setDuration(200);

        animatorSet.play(animator1).with(animator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // With callbackOnEnd false, the callback is run through RunTask with a delay of
                // 300 while the fade is still going.
                if (!callbackOnEnd&&doneCallback!=null) {
                    RunTask.startTask(300, new RunTask.TimerCallback() {
                        @Override
                        public void complete() {
                            doneCallback.onDone();

                        }
                    });
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the overlay and releases any held bitmap before the callback runs.
                hideLoading();
                if (background != null) {
                    background.recycle();
                    background = null;
                }
                if (doneCallback != null&&callbackOnEnd) {
                    doneCallback.onDone();

                }
                // Cancels and drops the fade-in set so the field no longer holds it.
                if (PulseLoadingView.this.animatorSet!=null){
                    PulseLoadingView.this.animatorSet.cancel();
                    PulseLoadingView.this.animatorSet=null;
                }

                // Drops this listener so the finished set no longer references the callback.
                animatorSet.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade still removes the overlay, and here the callback runs whatever
                // callbackOnEnd is.
                hideLoading();
                if (background != null) {
                    background.recycle();
                    background = null;
                }
                if (doneCallback != null) {
                    doneCallback.onDone();
                }
                animatorSet.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();



    }

    @UiThread
    public void startPulse() {
        progressView.setVisibility(VISIBLE);
    }

    public void stopPulseAnim() {
        progressView.clearAnimation();
    }

    public void setFadeInAnimDuration(long fadeInAnimDuration) {
        this.fadeInAnimDuration = fadeInAnimDuration;
    }

    /**
     * Doesn't change this view's own alpha; it only sets the target alpha for a fade-in that
     * starts later.
     */
    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
