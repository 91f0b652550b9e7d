/*
 * Base fragment for one test page inside a ContentActivity. It tracks the check status and the
 * solved and saved flags, and it swaps the test container for a help container (grammar, lesson
 * content or methodic text) with fade animations. It also slides a correction popup in and out.
 * The fragment registers with ServiceBus in onCreate and unregisters in onDestroy, so its
 * @Subscribe handlers receive help, correction and hide events only during that span. Grammar help
 * is bought through the activity's grammar payment manager before it is first shown. Subclasses
 * supply behaviour through hooks such as playSound, showCorrectAnswer, hasTranslation,
 * hasAutoCorrect and fragmentIsVisible.
 */
package com.application.xeropan.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.ShopActivity_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.event.CorrectAnswerAvailabilityEvent;
import com.application.xeropan.core.event.CorrectAnswerPuchasedEvent;
import com.application.xeropan.core.event.HideHelpCorrectAnswerClickedEvent;
import com.application.xeropan.core.event.ShowGrammar;
import com.application.xeropan.core.event.ShowLessonDescriptionEvent;
import com.application.xeropan.core.event.ShowLessonMethodicEvent;
import com.application.xeropan.core.event.ShowOrHideCorrectionEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.interfaces.PaymentCallback;
import com.application.xeropan.models.content.ContentTextModel;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.PurchaseDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestResultModel;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.CustomCTAEvent;
import com.application.xeropan.presentation.OnDownAnimFinishListener;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.Subscribe;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment
public class TestFragment extends Fragment{

    public static final float DEFAULT_ELEVATION = 5.0f;
    @App
    public CodeYardApplication app;
    /**
     * Changed only through setSaved and read only through isSaved; nothing else in this class
     * looks at it.
     */
    boolean saved = false;

    protected static final int AUDIO_PLAY_DELAY = 500;

    /**
     * Starts as NO_CHECKED and changes only through setStatus. hideHelp and
     * handleNoCheckedStateFromHelp branch on it to decide what the bottom button shows.
     */
    TestStatus status = TestStatus.NO_CHECKED;
        /**
         * Captured once, when the instance is constructed. It is a separate member from the
         * fragmentIsVisible() method, and the event handlers call that method, not this field.
         */
        protected boolean fragmentIsVisible = getUserVisibleHint();

    /**
     * showHelp and hideHelp return early while this is null; those two methods fade it in and out
     * opposite the help container.
     */
    protected FrameLayout testContainer;

    /**
     * Receives the bound help text, and the ViewPager height before each showHelp; while it is
     * null, showHelp and hideHelp do nothing.
     */
    protected TestHelpContainerView testHelpContainer;
    /**
     * Guards against overlapping purchases: it is set when a purchase starts and cleared in each
     * callback outcome.
     */
    private boolean grammarBuyInProgress = false;
    /**
     * Null until help is first opened or closed. It is BACK_FROM_HELP while help is on screen and
     * NEXT after hideHelp, and handleNextButtonClick branches on it.
     */
    protected CheckerState checkerState;
    /**
     * Set to true just before the activity advances to the next page.
     */
    protected boolean audioStopped = false;
    /**
     * True while a popup slide is running; both show and hide ignore calls until onAnimationEnd or
     * onAnimationCancel clears it.
     */
    private boolean correctAnswerPopupAnimating = false;
    private boolean correctionPopupIsVisible = false;
    /**
     * Once true, it stays true, so hideHelp slides the popup back after showHelp has hidden it.
     */
    private boolean correctionPopUpAlreadyShown = false;
    /**
     * Set after a valid grammar purchase, so that later grammar events show help straight away
     * without buying again.
     */
    private boolean isGrammarPurchesed = false;
    @Bean
    public XAudioManager audioManager;
    boolean solved = false;
    /**
     * Notifies the listener on every call, even when the value does not change.
     */
    public void setSolved(boolean solved){
        this.solved = solved;
        if (mListener != null)
            mListener.onEvent();
    }
    public boolean isSolved(){
        return solved;
    }
    public String getTitle(){
        return test.getTitle();
    }

    /**
     * Supplied as a fragment argument and also kept in saved instance state. getTitle, getTestType
     * and the event handlers dereference it.
     */
    @FragmentArg
    @InstanceState
    public TestDTO test;

    protected Checker bottomButton;
    /**
     * The lesson must be set before any analytics handler runs, since each of them calls
     * lesson.getId().
     */
    public void setLesson(LessonDTO lesson) {
        this.lesson = lesson;
    }

    protected LessonDTO lesson;

    OnCustomEventListener mListener;
    int pageId;
    public void setPageId(int id){
        pageId = id;
    }
    public int getPageId(){
        return pageId;
    }
    /**
     * Fired only from setSolved.
     */
    public interface OnCustomEventListener {
        void onEvent();
    }

    public void setCustomEventListener(OnCustomEventListener listener){
        mListener = listener;
    }

    /**
     * Default hook. When a subclass returns true, handleNoCheckedStateFromHelp switches the bottom
     * button to translate mode.
     */
    protected boolean hasTranslation(){
        return false;
    }

    /**
     * Default hook. When a subclass returns true, hideHelp shows the next/translate state even for
     * unchecked tests instead of re-offering the check button.
     */
    protected boolean hasAutoCorrect(){
        return false;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Sound plays only when island sounds are enabled in the app settings and the call is not a
     * demo. The status is stored either way, and playSound does nothing in this class.
     */
    public void setStatus(TestStatus status, boolean isDemo) {
        this.status = status;
        if (app.getSettings().getIslandSoundsEnabled() && !isDemo) {
            playSound(status);
        }
    }

    /**
     * Passes isDemo as false, so a sound may play.
     */
    public void setStatus(TestStatus status) {
        setStatus(status, false);
    }

    protected void playSound(TestStatus status) {
        // write in the child if you use it
    }

    public TestStatus getStatus() {
        return status;
    }

    /**
     * Hook that onClickCorrection calls once a correct-answer request matches this test.
     */
    public void showCorrectAnswer(){
        //Override if mechanic is able to correction
    }

    public enum TranslateState {
        TRANSLATE,
        ORIGINAL
    }

    public enum CheckerState {
        BACK_FROM_HELP,
        NEXT
    }

    public enum TestStatus {
        NO_CHECKED,
        CORRECT,
        INCORRECT_FIXED,
        INCORRECT_NO_FIXED,
    }

    /**
     * Slides the popup from translationX 0 to the screen width over 600 ms with overshoot. It is
     * skipped when the popup view is absent or another popup animation is running, and getView()
     * must be non-null when this runs.
     */
    @UiThread
    public void hideCorrectAnswerPopup() {
        final View correctionView = getView().findViewById(R.id.correctionView);

        if (correctionView != null && !correctAnswerPopupAnimating) {
            //Hide correction
            correctionPopupIsVisible = false;

            ObjectAnimator moveCorrectionView = ObjectAnimator.ofFloat(correctionView, "translationX", 0, UiUtils.getWidth(getContext()));
            moveCorrectionView.setDuration(CORRECT_ANSWER_ANIM_TIME );

            moveCorrectionView.setInterpolator(new OvershootInterpolator());

            moveCorrectionView.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    correctionView.setVisibility(View.VISIBLE);
                    correctAnswerPopupAnimating = true;

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view becomes GONE only when the slide ends; if the animation is
                    // cancelled, it stays VISIBLE wherever it stopped.
                    correctionView.setVisibility(View.GONE);
                    correctAnswerPopupAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    correctAnswerPopupAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            moveCorrectionView.start();
        }

    }
    /**
     * Defaults to the vertical drop-in.
     */
    public void showCorrectAnswerPopup() {
        showCorrectAnswerPopup(true);
    }

    /**
     * With fromTop, the popup drops from translationY -1000 to 0. Otherwise it slides back from
     * the screen width to 0. Both visibility flags are set even when neither branch animates.
     */
    @UiThread
    public void showCorrectAnswerPopup(boolean fromTop) {
        final View correctionView = getView().findViewById(R.id.correctionView);

        if (correctionView != null && !correctAnswerPopupAnimating) {

            //Show correction
            correctionPopupIsVisible = true;
            // Lets hideHelp restore the popup after help has been shown.
            correctionPopUpAlreadyShown = true;

            if (fromTop) {
                ObjectAnimator moveCorrectionView = ObjectAnimator.ofFloat(correctionView, "translationY", -1000, 0);
                moveCorrectionView.setDuration(CORRECT_ANSWER_ANIM_TIME);
                moveCorrectionView.setInterpolator(new OvershootInterpolator());


                moveCorrectionView.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        correctionView.setVisibility(View.VISIBLE);
                        correctAnswerPopupAnimating = true;

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        correctAnswerPopupAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        correctAnswerPopupAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                moveCorrectionView.start();
            } else if (correctionView.getX() != 0) {
                ObjectAnimator moveCorrectionView = ObjectAnimator.ofFloat(correctionView, "translationX", UiUtils.getWidth(getContext()), 0);
                moveCorrectionView.setDuration( CORRECT_ANSWER_ANIM_TIME);
                moveCorrectionView.setInterpolator(new OvershootInterpolator());
                moveCorrectionView.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        correctAnswerPopupAnimating = true;
                        correctionView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        correctAnswerPopupAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        correctAnswerPopupAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                moveCorrectionView.start();
            }
        }

    }

    /**
     * Does nothing when the view or the description widget is absent.
     */
    public void testDescriptionDown(){
        if (getView() != null && getView().findViewById(R.id.testDescription) != null)
            ((TestDescription) getView().findViewById(R.id.testDescription)).downAnim();
    }


    /**
     * Empty hook that subclasses may fill.
     */
    public void clear(){}

    public boolean isGrammarBuyInProgress() {
        return grammarBuyInProgress;
    }

    /**
     * Duration in milliseconds for every correction popup slide.
     */
    private static final int CORRECT_ANSWER_ANIM_TIME  = 600;

    /**
     * The cast fails if the host is not a ContentActivity.
     */
    protected ContentActivity getContentActivity(){
        return ((ContentActivity) getActivity());
    }

    @Override
    public void onDestroyView() {
        XLog.i("TestFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    protected XAudioManager getAudioManager() {
        return audioManager;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.i("TestFragment", "onCreateView: " + view);
        return view;
    }

    /**
     * Registration here is paired with unregistration in onDestroy, so events reach the fragment
     * across view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    public CheckerState getCheckerState() {
        return checkerState;
    }

    /**
     * A lesson test records its own test id; a word test (test id 0) records the given id as the
     * expression id. The result is dropped if the host is not a ContentActivity.
     */
    public void addTestResult(boolean isCorrect, int id){
        TestResultModel model = new TestResultModel();
        model.setResult(isCorrect);
        // The test type decides which id is stored: the test's own id or the given expression id.
        TestResultModel.TestType type = getTestType();
        if (type.equals(TestResultModel.TestType.LESSON_TEST))
            model.setTestId(test.getId());
        else
            model.setExpressionId(id);
        model.setType(type);
        if (getActivity() instanceof ContentActivity)
            ((ContentActivity) getActivity()).addTestResult(model);
    }
     /**
      * A test id of 0 marks a word test, and any other id marks a lesson test.
      */
     public TestResultModel.TestType getTestType(){
         return test.getId() != 0 ? TestResultModel.TestType.LESSON_TEST : TestResultModel.TestType.WORD_TEST;
     }
    /**
     * Called before each help display so the help container can size itself to the pager. This
     * cast assumes a ContentActivity host.
     */
    private void passViewPagerHeight() {
        ContentActivity activity = (ContentActivity) getActivity();
        testHelpContainer.setViewPagerHeight(activity.getViewPagerHeight());
    }
    /**
     * Broadcasts that correct answers are available again, restores the popup if help had hidden
     * it, and sets NEXT. It then updates the bottom button by auto-correct mode and status, and
     * fades help out. It returns early if any of the three views is missing.
     */
    public void hideHelp() {
        if (bottomButton == null || testContainer == null || testHelpContainer == null) {
            return;
        }
        ServiceBus.triggerEvent(new CorrectAnswerAvailabilityEvent(true));
        // The popup slides back horizontally only when it had been shown before and is hidden now,
        // for example by showHelp.
        if(!correctionPopupIsVisible && correctionPopUpAlreadyShown) {
            showCorrectAnswerPopup(false);
        }

        checkerState = CheckerState.NEXT;

        // With auto-correct on, an unchecked test waits for the button's down animation before
        // switching to next/translate, while any other status switches at once.
        if (hasAutoCorrect()) {
            if (getStatus().equals(TestStatus.NO_CHECKED)) {
                bottomButton.downAnim(new OnDownAnimFinishListener() {
                    @Override
                    public void onDownAnimFinish() {
                        handleNoCheckedStateFromHelp();
                    }
                });
            } else {
                handleNoCheckedStateFromHelp();
            }
        } else {

            // Without auto-correct, an unchecked test gets its check button back: it is lowered,
            // switched to check, and raised with forceUpAnim.
            if (getStatus().equals(TestStatus.NO_CHECKED)) {
                bottomButton.downAnim(new OnDownAnimFinishListener() {
                    @Override
                    public void onDownAnimFinish() {
                        bottomButton.setCheckerToShowCheck();
                        bottomButton.changeCheckerText(checkerState);
                        bottomButton.forceUpAnim();
                    }
                });
            } else {
                handleNoCheckedStateFromHelp();
            }
        }

        hideHelpAnim();
    }

     /**
      * Sets the button text for the current checkerState and shows next. When translation is
      * supported, it also shows translate, disabled when the status is INCORRECT_NO_FIXED.
      */
     void handleNoCheckedStateFromHelp() {
        bottomButton.changeCheckerText(checkerState);
        bottomButton.setCheckerToShowNext();
        if (hasTranslation()) {
            if (getStatus().equals(TestStatus.INCORRECT_NO_FIXED)) {
                bottomButton.setCheckerToShowTranslateDisabled();
            } else {
                bottomButton.setCheckerToShowTranslate();
            }
        }
    }


    /**
     * Runs two sequential 150 ms fades. The help container fades from 1 to 0; when that ends, the
     * test container is made visible, help becomes GONE and the test fades from 0 to 1.
     */
    protected void hideHelpAnim() {
        final Animator showTestAnimator = ObjectAnimator.ofFloat(testContainer, "alpha", 0, 1);
        ObjectAnimator hideHelpContainerAnimator = ObjectAnimator.ofFloat(testHelpContainer, "alpha", 1, 0);

        hideHelpContainerAnimator.setDuration(FADE_DURATION);
        showTestAnimator.setDuration(FADE_DURATION);
        hideHelpContainerAnimator.start();
        hideHelpContainerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showTestAnimator.start();
                testContainer.setVisibility(View.VISIBLE);
                testHelpContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Skips when help is already showing or any view is missing. Otherwise it hides a visible
     * popup, raises the button as back, sets BACK_FROM_HELP, then fades the test out before fading
     * help in, 300 ms in total.
     */
    public void showHelp() {
        if (checkerState == CheckerState.BACK_FROM_HELP
                || bottomButton == null
                || testContainer == null
                || testHelpContainer == null) {
            return;
        }
        passViewPagerHeight();
        // Hiding the popup leaves correctionPopUpAlreadyShown true, which is what lets hideHelp
        // bring it back.
        if(correctionPopupIsVisible){
            hideCorrectAnswerPopup();
        }
        bottomButton.upAnimToShowBack();
        bottomButton.setCheckerToShowNext();
        // Set before the text change, because changeCheckerText reads the new state.
        checkerState = CheckerState.BACK_FROM_HELP;
        bottomButton.changeCheckerText(checkerState);

        final Animator hideTestAnimator = ObjectAnimator.ofFloat(testContainer, "alpha", 1, 0);
        final ObjectAnimator showHelpContainerAnimator = ObjectAnimator.ofFloat(testHelpContainer, "alpha", 0, 1);

        hideTestAnimator.setDuration(FADE_DURATION);
        showHelpContainerAnimator.setDuration(FADE_DURATION);

        hideTestAnimator.start();
        hideTestAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The visibility swap happens only after the test has fully faded, so both
                // containers are never shown at once.
                testContainer.setVisibility(View.GONE);
                testHelpContainer .setVisibility(View.VISIBLE);
                showHelpContainerAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Milliseconds for each half of the help swap fades.
     */
    protected static final int FADE_DURATION = 150;

     /**
      * Empty hook that subclasses may fill.
      */
     public void notifyBottomBarGrammarAvailability() {}

    /**
     * NEXT advances the activity. Any other value, including the initial null, closes help through
     * hideHelp, which in turn sets NEXT.
     */
    public void handleNextButtonClick() {
        if (checkerState == CheckerState.NEXT) {
            audioStopped = true;
            getContentActivity().next();
        } else {
            hideHelp();
        }
    }

    /**
     * Returns false here, so every handler gated on it does nothing unless a subclass overrides
     * it.
     */
    public boolean fragmentIsVisible() {
        return false;
    }

    /**
     * Binds the test's grammar helper text first. The first time it buys the helper, whose success
     * callback then calls showHelp; after a purchase it shows help directly.
     */
    @Subscribe
    public void onShowGrammarEvent(ShowGrammar event) {
        if (fragmentIsVisible()) {
            testHelpContainer.bind(TestHelpContainerView.TestHelpContainerType.GRAMMAR, test.getGrammarHelper());
            if(!isGrammarPurchesed)
                buyGrammarHelper();
            else
                showHelp();
            Log.d("TestType4", " show grammar");
        }
    }

    /**
     * Not gated on visibility, so every registered fragment calls hideHelp and relies on that
     * method's null guards.
     */
    @Subscribe
    public void onHideHelpEvent(HideHelpCorrectAnswerClickedEvent event) {
        hideHelp();
    }
    /**
     * Acts only for the fragment whose test id matches the event's test. It logs analytics with
     * the lesson id, reveals the answer and broadcasts the purchase event.
     */
    @Subscribe
    public void onClickCorrection(WrongAnswerSelected event){
        if (fragmentIsVisible() && event.getTest().getId() == test.getId()) {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(new CustomCTAEvent("ProfHelp", "Buy Correct Answer", String.valueOf(lesson.getId())));
            showCorrectAnswer();
            ServiceBus.triggerEvent(new CorrectAnswerPuchasedEvent());
        }
    }
    /**
     * Concatenates the title, text and short description of each content model with no separators,
     * skipping null parts. Example: models (title "A", text "x") and (title "B", description "y")
     * give "AxBy".
     */
    @Subscribe
    public void onShowLessonDescriptionEvent(ShowLessonDescriptionEvent event) {
        if (fragmentIsVisible() && lesson.getContents() != null) {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(new CustomCTAEvent("ProfHelp", "Show Lesson Content", String.valueOf(lesson.getId())));
            String methodic = "";
            for (ContentTextModel textModel : lesson.getContents()) {
                methodic += textModel.getTitle() != null ? textModel.getTitle() : "";
                methodic += textModel.getText() != null ? textModel.getText() :  "";
                methodic += textModel.getShortDescription() != null ? textModel.getShortDescription() : "";
            }
            testHelpContainer.bind(TestHelpContainerView.TestHelpContainerType.LESSON_CONTENT, methodic);
            showHelp();
        }
    }

    /**
     * Looks up a string resource named "TestInfo." plus the instruction. A null instruction or a
     * resource id of 0 means nothing is shown and no analytics is sent.
     */
    @Subscribe
    public void onShowLessonMethodicEvent(ShowLessonMethodicEvent event) {

        if (fragmentIsVisible()) {

            String testInstruction = test.getInstruction();
            String lessonText = lesson.getContentsAppended();

            if (testInstruction != null) {
                int resId = UiUtils.getStringResName(getContext(), "TestInfo." + testInstruction);
                if (resId != 0) {
                    AnalyticsManager_.getInstance_(getContext()).trackEvent(new CustomCTAEvent("ProfHelp", "Show Methodic", String.valueOf(lesson.getId())));
                    String methodic = getResources().getString(resId);

                    if (lessonText != null) {
                        // The "{{content}}" placeholder receives the lesson HTML converted to
                        // plain text; without lesson text, the placeholder stays in the string.
                        methodic = methodic.replace("{{content}}", Html.fromHtml(lessonText).toString());
                    }
                    testHelpContainer.bind(TestHelpContainerView.TestHelpContainerType.METHODIC, methodic);
                    showHelp();
                }
            }
        }
    }

    /**
     * Toggles the popup, but only once the popup view reports it is bound. It is not gated on
     * visibility, so each registered fragment with a bound popup toggles.
     */
    @Subscribe
    public void onShowOrHideCorrection(ShowOrHideCorrectionEvent event) {
        if (getView() != null && ((TestCorrectionPopupView) getView().findViewById(R.id.correctionView)).isBound()) {
            if (correctionPopupIsVisible) {
                hideCorrectAnswerPopup();
            } else {
                showCorrectAnswerPopup(false);
            }
        }

    }

    public TestDTO getTest(){
        return test;
    }
    /**
     * Logs analytics, then buys with no listener. The network failure retry also calls this
     * overload, so a retry logs again and drops the original listener.
     */
    public void buyGrammarHelper() {
        AnalyticsManager_.getInstance_(getContext()).trackEvent(new CustomCTAEvent("ProfHelp", "Buy Grammar", String.valueOf(lesson.getId())));
        buyGrammarHelper(null);
    }

    /**
     * Ignored while a purchase is running, and it needs the activity's grammar pricing. It shows a
     * loading overlay, buys the tradable content id, and in each callback hides the overlay and
     * clears the in-progress flag.
     */
    public void buyGrammarHelper(final GrammarPaymentListener paymentListener) {
        if(!grammarBuyInProgress)
        {
            grammarBuyInProgress = true;
            if (getContentActivity().getTestGrammarPricing() != null) {
                ((XActivity)getActivity()).showXLoading(200, 0.5f);
                getContentActivity().getGrammarPaymentManager().buy(getContentActivity(), getContentActivity().getTestGrammarPricing().getTradableContentId(),
                        new PaymentCallback<PurchaseDTO>() {
                    @Override
                    public void paymentFailure(PurchaseDTO tradable) {
                        // A failed payment reports false to the listener.
                        if(getContentActivity() != null)
                            getContentActivity().hideXLoading();
                        if (paymentListener != null) {
                            paymentListener.onPaymentEnd(false);
                        }
                        grammarBuyInProgress = false;
                        ((XActivity)getActivity()).hideXLoading();
                    }

                    @Override
                    public void success(PurchaseDTO purchaseDTO, Response response) {
                        if(getContentActivity() != null) {
                            // A valid purchase updates the user, reports true, marks grammar
                            // bought and opens help. An invalid one shows a not-enough-coin notice
                            // with the server's error message, and reports false.
                            if (purchaseDTO.isValid()) {

                                getContentActivity().updateUser(purchaseDTO.getUser());

                                if (paymentListener != null) {
                                    paymentListener.onPaymentEnd(true);
                                }
                                isGrammarPurchesed = true;
                                showHelp();
                            } else {
                                NotificationDTO notificationDTO = new NotificationDTO(NotificationType.NOT_ENOUGH_COIN, "",
                                        purchaseDTO.getErrorMessage(), getResources().getString(R.string.cancel), getResources().getString(R.string.ok));
                                // The first listener passed here opens the shop activity.
                                getContentActivity().showNotification(notificationDTO, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShopActivity_.intent(getContext()).start();
                                    }
                                }, null);
                                if (paymentListener != null) {
                                    paymentListener.onPaymentEnd(false);
                                }
                            }

                        }
                        ((XActivity)getActivity()).hideXLoading();
                        // Cleared whichever branch ran, so a new purchase can start.
                        grammarBuyInProgress = false;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The error handler receives a retry listener that restarts the purchase
                        // through the no-argument overload.
                        if(getContentActivity() != null)
                            getContentActivity().getErrorHandler().failure(getActivity(), error, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    buyGrammarHelper();
                                }
                            });
                        if (paymentListener != null) {
                            paymentListener.onPaymentEnd(false);
                        }
                        if(getActivity() != null)
                            ((XActivity)getActivity()).hideXLoading();
                        grammarBuyInProgress = false;
                    }
                });
            }
        }
    }

    /**
     * Receives true only after a valid purchase, and false on payment failure, an invalid purchase
     * or a network failure. It is not called when the activity is gone on success.
     */
    public static interface GrammarPaymentListener {
        void onPaymentEnd(boolean paid);
    }


}
