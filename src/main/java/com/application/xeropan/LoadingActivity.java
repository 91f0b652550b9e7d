/*
 * Shows a full-screen loading screen that fades its root in and pulses the logo, then fades both
 * out and closes itself. Closing waits for two events, which can come in either order: a fixed
 * minimum display time counted on a Timer thread, and a "finish_x_loading" broadcast. Both paths
 * share the cancelable flag. The first event only sets it, and the second calls hide, which runs
 * the fade-out and then finishes the activity without a transition.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.core.XActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_loading)
public class LoadingActivity extends XActivity {

    /**
     * Minimum display time in milliseconds; once it passes, the timer counts as one of the two
     * events needed to hide.
     */
    private static final long MIN_VISIBLE_TIME = 1500;

    /**
     * Fade-in length in milliseconds; it can be set through an intent extra and stays 1000 when
     * the extra is absent.
     */
    @Extra
    int fadeInAnimDuration = 1_000;

    @ViewById
    ImageView image;
    @ViewById
    LinearLayout
            root,
            logo;

    /**
     * Whichever of the timer or the broadcast comes first sets this, and the other then sees true
     * and hides. For example, a broadcast at 800 ms sets it, so the timer at 1500 ms calls hide. A
     * broadcast at 2000 ms instead finds it already set by the timer and hides itself.
     */
    boolean cancelable = false;

    @AfterViews
    public void init(){
        AnimatorSet animatorSet = new AnimatorSet();
        // The fade-in takes the root only from 0 to half opacity.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(root, "alpha", 0, 0.5f);
        fadeIn.setDuration(fadeInAnimDuration);
        animatorSet.play(fadeIn);
        animatorSet.start();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pulse);
        logo.startAnimation(anim);

        // hides only once both the minimum time has passed and the finish broadcast arrived
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if(cancelable){
                    hide();
                }
                else{
                    cancelable = true;
                }
            }
        };

        Timer timer = new Timer();
        // The task runs once, after the delay, on the Timer's own thread rather than the main
        // thread, which is why hide is marked to run on the UI thread.
        timer.schedule(task, MIN_VISIBLE_TIME);
    }

    @AfterInject
    void initReciever(){
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context ctx, Intent intent) {

                String action = intent.getAction();

                if(action.equals("finish_x_loading")){
                    if(cancelable){
                        hide();
                    }
                    else{
                        cancelable = true;
                    }
                }
            }
        };

        registerReceiver(receiver, new IntentFilter("finish_x_loading"));
    }

    @UiThread
    void hide(){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(root, "alpha", 1, 0);
        ObjectAnimator fadeOut2 = ObjectAnimator.ofFloat(logo, "alpha", 1, 0);

        fadeOut.setDuration(1_000);
        fadeOut2.setDuration(500);

        // Both fade-outs start together. The logo is gone after 500 ms, the root after 1000 ms,
        // and the set ends when the longer one ends.
        animatorSet.play(fadeOut).with(fadeOut2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing only after the fade keeps the screen up until it is transparent, and
                // the zero transitions stop a system animation from playing over it.
                finish();
                overridePendingTransition(0, 0);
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
}
