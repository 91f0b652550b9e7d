/*
 * Shows a lesson rating: stars, correct answers, collected XP and an animated coin progress bar,
 * with confetti when an evolution event arrives. bind may come before or after the views exist.
 * With views ready it calls setUpUi at once. Otherwise it keeps the view model, and init, run once
 * the views are found, adds the stars child fragment, replays bind and starts the coin animation.
 * setupForLoose takes effect only if called before setUpUi runs.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.fragments.SimpleStarsFragment;
import com.application.xeropan.fragments.SimpleStarsFragment_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.utils.CirclePathAnimation;
import com.application.xeropan.utils.ConfettiHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_evaluate_lesson)
public class EvaluationRatingFragment extends EvaluationViewFragment
{
    SimpleStarsFragment starsFragment;
    @ViewById
    FrameLayout starsFragmentContainer;
    @ViewById
    LinearLayout points;
    @ViewById
    LinearLayout progressContainer;
    @ViewById
    View achievedCoinProgress;
    @ViewById
    LinearLayout root;
    @ViewById
    TextView answers;
    @ViewById
    RelativeLayout background;
    @ViewById
    AppCompatTextView collectedXp;
    @ViewById
    ImageView bg1;
    @ViewById
    ImageView bg2;
    @Bean
    XAudioManager audioManager;
    @ViewById
    FrameLayout confettiView;

    /**
     * Kept only when bind is called before the views exist; init and the EvolutionEvent handler
     * read it.
     */
    private EvaluateLessonVM evaluateLessonVM;
    int tapCount = 0;
    private boolean isLoosed = false;
    private boolean isLevelUpEvent = false;

    /**
     * starsFragment and achievedCoinProgress both being set marks the views as ready. Any
     * exception from setUpUi is logged and swallowed, leaving isSetupComplete false.
     */
    public void bind(EvaluateLessonVM evaluateLessonVM){
        isLevelUpEvent= evaluateLessonVM.isLevelUpRankUpCert();
        if(starsFragment!=null && achievedCoinProgress!=null)
            try{
                setUpUi(evaluateLessonVM);
            }catch (Exception e){
                Log.d("Evaluation","cant bindWithSmallIcon UI");
            }
        else
            this.evaluateLessonVM=evaluateLessonVM;
    }

    public void setUpUi(EvaluateLessonVM evaluateLessonVM) throws Exception{
        // Three layouts. Stars and points without coins hide the coin bar and the answers. Stars
        // alone hide the coin bar and the points. Any other mix shows the animated background and
        // the XP text.
        if(evaluateLessonVM.getStarNumber()!=null && evaluateLessonVM.getAchievedPoints()!=null && evaluateLessonVM.getAchievedCoins()==null){
            progressContainer.setVisibility(View.GONE);
            answers.setVisibility(View.GONE);
            root.setPadding(0, 0, 0, 0);
        }else if(evaluateLessonVM.getStarNumber()!=null && evaluateLessonVM.getAchievedPoints()==null && evaluateLessonVM.getAchievedCoins()==null) {
            progressContainer.setVisibility(View.GONE);
            points.setVisibility(View.GONE);
            root.setPadding(0, 0, 0, 0);
        }else {
            background.setVisibility(View.VISIBLE);
            collectedXp.setVisibility(View.VISIBLE);
            // bg1 and bg2 loop forever with different timings, 4 s after a 0.5 s delay and 5 s, so
            // the two stay out of step.
            Animation a = new CirclePathAnimation(bg1, 15);
            a.setDuration(4000);
            a.setStartOffset(500);
            a.setRepeatCount(Animation.INFINITE);
            bg1.startAnimation(a);
            a = new CirclePathAnimation(bg2, -20);
            a.setDuration(5000);
            a.setRepeatCount(Animation.INFINITE);
            bg2.startAnimation(a);
        }

        // A null XP increase is shown as 0.
        collectedXp.setText(getResources().getString(R.string.BaseEvaluationFragment_collectedXp, String.valueOf(evaluateLessonVM.getLevelPointsIncreased()!=null?evaluateLessonVM.getLevelPointsIncreased().intValue():0)));

        if(isLoosed){
            answers.setText(getResources().getString(R.string.monsterLoseText));
        }else{
            // For example, 7 achieved out of 10 fills the string with "7" and "10".
            answers.setText(getResources().getString(R.string.BaseEvaluationFragment_correctAnswers, String.valueOf(evaluateLessonVM.getAchievedPoints()), String.valueOf(evaluateLessonVM.getMaxPoints())));
        }

        if(evaluateLessonVM.getStarNumber()!=null){
            starsFragment.bind(evaluateLessonVM.getStarNumber());
        }else{
            // The height is read before the container is hidden. For example, 200 px gives 50 px
            // of top and bottom padding on points; an unmeasured container gives 0.
            final int proper=starsFragmentContainer.getMeasuredHeight()/4;
            starsFragmentContainer.setVisibility(View.GONE);
            points.setPadding(0,proper,0,proper);
        }
        isSetupComplete=true;
    }

    public void shootConfetti(){
        ConfettiHelper.initiateConfettiExplosion(confettiView,getContext(), ConfettiHelper.ConfettiEmissionType.RAINING);
        // Confetti always runs; the evaluation sound is skipped for level-up events and when
        // lesson sounds are off.
        if(!isLevelUpEvent && app.getSettings().getLessonSoundsEnabled()){EffectManager.playResource(getContext(),R.raw.evaluation);}
    }

    @AfterViews
    public void init(){
        // A new stars fragment is added each time init runs; commit() applies the transaction
        // later, not at once.
        starsFragment=SimpleStarsFragment_.builder().build();
        getChildFragmentManager().beginTransaction().add(R.id.starsFragmentContainer,starsFragment).commit();
        // Replays only a deferred bind; both readiness checks in bind now pass, so setUpUi runs
        // directly.
        if(!isSetupComplete && evaluateLessonVM!=null) {
            bind(evaluateLessonVM);
            if(evaluateLessonVM.getAchievedCoins()!=null){
                // The coin animation starts only on this deferred path.
                ProgressBarAnimation anim = new ProgressBarAnimation(achievedCoinProgress,evaluateLessonVM.getAchievedCoins());
                achievedCoinProgress.startAnimation(anim);
            }else{
                progressContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setBackgroundColor(int color) {
        if(root!=null)
            root.setBackgroundColor(color);
    }

    /**
     * Grows a view's layout weight from its current value over 3 s. For example, weight 0 and 1
     * coin goes from 0 to 100, reaching 50 at half time.
     */
    public class ProgressBarAnimation extends Animation {
        private View view;
        private int targetWidth;
        private int currentWidth;

        public ProgressBarAnimation( View view,  int achievedCoins) {
            super();
            this.view = view;
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            // The weight is truncated to int, and the abs keeps the change non-negative. For
            // example, weight 150 and 1 coin gives a change of 50, so the weight ends at 200.
            currentWidth=(int)p.weight;
            targetWidth = Math.abs(currentWidth-(achievedCoins*100));
            setDuration(3000);
        }

        protected void applyTransformation(float interpolatedTime, Transformation t){
            // The scaled change is truncated to int on each frame before being added.
            float close2traget = currentWidth + (int)( targetWidth * interpolatedTime);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            p.weight=close2traget;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

    }

    public void setupForLoose(){
        isLoosed = true;
    }
    /**
     * Returns the coin progress container, not the stars container.
     */
    public View getStarsView() {return progressContainer; }
    public TextView getAnswersTextView(){ return answers; }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so the bus keeps no reference after destruction.
        ServiceBus.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        ServiceBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void shootConfettiAfterProgressAnimation(EvolutionEvent e){
        // Acts only when the view model was kept by a deferred bind and the minimum level is
        // reached.
        if(evaluateLessonVM!=null && evaluateLessonVM.isMinimumLevelReached()){
            shootConfetti();
        }
    }
}
