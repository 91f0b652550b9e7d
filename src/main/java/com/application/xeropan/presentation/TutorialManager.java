/*
 * Tracks the user's tutorial step as one value of an ordered enum, loads it from settings at
 * injection and writes most changes back. next logs the step being left and moves on one step,
 * done jumps to the final state, and refreshState works out the step again from completion flags
 * in settings and from the stored user. Steps flagged as multi-state change the in-memory state
 * but leave the stored value alone, so after a restart init resumes at the last stored single
 * step. The predicates compare step values as numbers, so their answers follow the values, not the
 * declaration order.
 */
package com.application.xeropan.presentation;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.net.AnalyticsManager;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Singleton scope gives the whole application one shared instance through the generated subclass.
 */
@EBean(scope = EBean.Scope.Singleton)
public class TutorialManager {

    @App
    CodeYardApplication application;

    @Bean
    AnalyticsManager analyticsManager;

    /**
     * This default holds only until init runs, which replaces it with the stored step.
     */
    private State currentState = CodeYardApplication.DEVELOPMENT_TUTORIAL;

    @AfterInject
    public void init(){
        currentState = getTutorialState(application.getSettings().getCurrentTutorial());
    }
    public void reInit(){
        currentState = getTutorialState(application.getSettings().getCurrentTutorial());
    }

    /**
     * Searches linearly by stored number. Any value no step uses, such as 0 or 20, gives DONE.
     */
    public State getTutorialState(int value){
        State result = State.DONE;
        for(State type : State.values()) {
            if(type.getValue() == value){
                result = type;
                break;
            }
        }
        return result;
    }


    public enum State{

        ISLAND_0_1(1),
        ISLAND_0_4(2),
        LESSON_LIST_1(3),
        LESSON_LIST_2(4),
        LESSON_START_1(5),
        LESSON_START_3(6, true),

        LESSON_CONTENT_1(7),
        LESSON_CONTENT_2(8),
        LESSON_EVALUATION_1(9),

        LESSON_EVALUATION_2(10, true),
        LESSON_EVALUATION_4(11, true),
        LESSON_EVALUATION_5(12, true),

        LESSON_LIST_3(13),
        ISLAND_0_5(14),

        ISLAND_0_6(15, true),
        ISLAND_0_7(16, true),
        ISLAND_0_8(17, true),
        ISLAND_0_9(18, true),
        LEVEL_LIST_1(19),
        ISLAND_1_1(21),
        ISLAND_1_2(22),
        ISLAND_1_3(23),
        EXPRESSION_LEARNER_1(29),
        EXPRESSION_LEARNER_2(30),
        EXPRESSION_LEARNER_3(31),

        PROFILE_1(34),
        PROFILE_2(35),

        LEVEL_LIST_2(42),
        LEVEL_JUMP_FAIL(43),

        DONE(99999),
        ;

        /**
         * A cached copy of values(), so next() does not build a new array on each call.
         */
        private static State[] vals = values();

        private  int value;

        // Multi states are not persisted to the settings
        private boolean isMultiState;

        private State(int value){
            this.value = value;
        }
        private State(int value, boolean isMultiState){
            this.value = value;
            this.isMultiState = isMultiState;
        }

        public int getValue(){
            return value;
        }
        public boolean isMultiState(){
            return isMultiState;
        }

        public State next(){
            // Steps follow declaration order, not value: LEVEL_LIST_1 (19) goes to ISLAND_1_1
            // (21), and DONE wraps round to ISLAND_0_1.
            return vals[(this.ordinal()+1) % vals.length];
        }
    }

    public void next(){
        // Logs the step being left, its value padded to two digits, for example "05
        // LESSON_START_1"; larger values print in full, as in "99999 DONE".
        analyticsManager.trackScreen(AnalyticsManager.Screen.TUTORIAL, String.format("%02d", currentState.getValue()) + " " + currentState.name());
        // Leaving LEVEL_LIST_1 records in settings that the first flow has ended, before the state
        // moves on.
        if(currentState == State.LEVEL_LIST_1){
            application.getSettings().setTutorialFlowEnd(true);
        }
        setCurrentState(currentState.next());
    }
    public void done(){
        setCurrentState(State.DONE);
        // Logged after the change, so it always reports DONE, while next reports the step it
        // leaves.
        analyticsManager.trackScreen(AnalyticsManager.Screen.TUTORIAL, String.format("%02d", currentState.getValue()) + " " + currentState.name());
    }

    public State getCurrentState() {
        return currentState;
    }


    public boolean isOverFirstTutorialFlow(){
        return (isTutorialFlowEnd()
                || (currentState.getValue() >= State.ISLAND_1_1.getValue() && currentState.getValue() != State.LEVEL_LIST_1.getValue() && currentState.getValue() != State.LEVEL_LIST_1.getValue())
        );
    }

    public boolean isPossibleShowLoginRecommendation() {
        // True from ISLAND_1_3 (23) onward, including DONE (99999).
        return (currentState.getValue() >= State.ISLAND_1_3.getValue());
    }
    public boolean isTutorialSuccessForLogin() {
        // True from LEVEL_LIST_1 (19) onward, including DONE.
        return (currentState.getValue() >= State.LEVEL_LIST_1.getValue());
    }

    public void setCurrentState(State state) {
        // A multi-state step leaves the stored value at the last single step: moving from
        // LESSON_START_1 (5) to LESSON_START_3 (6) keeps 5 in settings.
        if(!state.isMultiState())
            application.getSettings().setCurrentTutorial(state.getValue());
        this.currentState = state;
    }

    public boolean isDone() {
        return getCurrentState().equals(State.DONE);
    }

    /**
     * Also writes settings: if the stored user reports tutorial success, the flow-end flag is set
     * to true and nothing here clears it again.
     */
    public boolean isTutorialFlowEnd() {
        boolean isTutorialBW = false;
        if(application.getStoredUser()!=null){
            isTutorialBW = application.getStoredUser().isTutorialSuccess();
        }
        // OR-ing keeps a flag that is already set, even when no user is stored.
        application.getSettings().setTutorialFlowEnd(application.getSettings().isTutorialFlowEnd() || isTutorialBW);
        return application.getSettings().isTutorialFlowEnd();
    }

    /**
     * Chooses a state from the flow-end flag and three completion flags. Flow ended with all three
     * complete gives DONE. Flow ended with at least one gives the second branch. Flow ended with
     * none gives ISLAND_1_1. Otherwise the tutorial resets to its first step. Each check of
     * isTutorialFlowEnd may write settings again.
     */
    public void refreshState() {
        if(isTutorialFlowEnd() && application.getSettings().IsExpressionTutorialCompleted() &&
                application.getSettings().IsIslandTutorialCompleted() && application.getSettings().IsProfileTutorialCompleted()){
            application.getSettings().setCurrentTutorial(State.DONE.getValue());
            currentState = State.DONE;
        }else if(isTutorialFlowEnd() &&
                (application.getSettings().IsExpressionTutorialCompleted() || application.getSettings().IsIslandTutorialCompleted() || application.getSettings().IsProfileTutorialCompleted())){
            application.getSettings().setCurrentTutorial(State.ISLAND_1_3.getValue());
            currentState = State.EXPRESSION_LEARNER_1;
        }else if(isTutorialFlowEnd()){
            application.getSettings().setCurrentTutorial(State.ISLAND_1_1.getValue());
            currentState = State.ISLAND_1_1;
        }else{
            reset();
        }
    }

    /**
     * Stores ISLAND_0_1 in settings as well, so the restart survives an app restart.
     */
    public void reset(){
        application.getSettings().setCurrentTutorial(State.ISLAND_0_1.getValue());
        currentState = State.ISLAND_0_1;
    }
}
