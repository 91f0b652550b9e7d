/*
 * Runs a letter-ordering exercise. initMain splits the expression into letters and builds answer
 * rows in upperLinearLayout, where special characters and help letters are pre-filled. It also
 * builds rows of shuffled draggable letters in bottomLinearLayout. A tap sends a letter with
 * crossAnimation to the first free spot in the other area, while a drag started by MyTouchListener
 * is settled by MyDragListener, which can swap letters or send them back to the bottom. Both paths
 * share the isRun, isPlayingAnim and dropAnim flags and each spot's booked flag, which
 * refreshBookedViews resyncs from child counts once no animation is running. Listeners are
 * attached through setUserVisibleHint only after initMain has set afterView, and checkCurrentTest
 * grades the joined answer only when isResolved finds every answer spot filled.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.XeropanHelper;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType7DropSpot;
import com.application.xeropan.tests.view.TestType7TextView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.CorrectionPopUpHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 *      TestType7
 *      letter ordering test: letters are dragged from the bottom rows into the answer rows
 */
@EFragment(R.layout.test_type_7)
public class TestType7 extends TestFragment{
    /**
     * upperLinearLayout gets the answer rows (l1, then l2 when there are more than 12 letters) and
     * bottomLinearLayout the rows of draggable letters (l3, then l4). A spot is always a child of
     * one of these rows, so comparing a spot's grandparent with these containers tells which area
     * it is in.
     */
    @ViewById
    TestType7DropSpot upperLinearLayout, bottomLinearLayout;

    @ViewById
    TextSwitcher resultText;

    /**
     * Serves as the base class's bottom button; isResolved enables or disables its check action on
     * every call, so it tracks whether the answer rows are full.
     */
    @ViewById
    Checker checker;

    @ViewById
    LinearLayout arrowContainer, check;

    @ViewById
    ImageView arrow, expressionImage;

    @ViewById
    CardView imageContainer;

    @ViewById
    RelativeLayout resultContainer;

    @ViewById
    TestDescription testDescription;

    @ViewById
    PercentRelativeLayout rootLayout;

    @ViewById
    TestCorrectionPopupView correctionView;

    /**
     * Overlay that holds the floating copy of a letter during crossAnimation; its measured height
     * is used to turn window coordinates into its own.
     */
    @ViewById
    RelativeLayout animLayout;

    /**
     * Hand animation for arrowContainer, played only when the drag hint has not been shown before.
     */
    private Animation move;

    /**
     * isRun is set on touch down and on drag start and cleared on touch up or drag end; while it
     * is true a new touch down is ignored. afterView becomes true at the end of initMain and gates
     * setUserVisibleHint.
     */
    boolean isRun = false, afterView = false;

    /**
     * Set by dropUpDown when it books a target for crossAnimation and cleared when that animation
     * ends; ACTION_DRAG_ENDED reads it to leave a moving letter alone.
     */
    boolean dropAnim = false;

    /**
     * True while crossAnimation runs; the drag listener and ACTION_MOVE swallow events during that
     * time, so a letter can't be grabbed mid-flight.
     */
    private boolean isPlayingAnim;

    View currentDragItem = null;

    /**
     * Subtracted from animation coordinates in crossAnimation only when the visibility check there
     * returns false.
     */
    private int systemBottomNavBarHeight;

    /**
     * Holds the empty answer spots and every bottom spot. Each gets its own drag listener, and
     * refreshBookedViews resyncs their booked flags. Fixed answer spots are never added.
     */
    ArrayList<TestType7DropSpot> dropSpots = new ArrayList<>();
    /**
     * The bottom letter views that receive a touch listener; the letters are moved between spots,
     * but this list keeps the same views.
     */
    ArrayList<TestType7TextView> dragItems = new ArrayList<>();
    /**
     * Box side in pixels, set from boxWidth(); every box is boxWidth wide and boxWidth + 15 tall.
     */
    int boxWidth;
    private int displayWidth;
    private int displayHeight;

    /**
     * Indices of extra pre-filled letters picked by randomCharId for the two "plus random" help
     * levels.
     */
    List<Integer> randomCharPosition = new ArrayList<>();

    /**
     * The letters joined from the answer rows at check time; compared with the expression and
     * shown again when translate() toggles back.
     */
    private String userResponse;
    /**
     * Number of crossAnimation runs in progress; refreshBookedViews does nothing unless it is
     * zero, so bookings made for a running animation are not wiped.
     */
    private int interactionCount = 0;

    private boolean showTranslated = false;
    /**
     * Width given to resultText at check time; translate() derives a width per character from it
     * and restores it when toggling back.
     */
    private int resultBoxOriginalWidth = 0;

    /**
     * Help level chosen from the letter count: up to 4 letters none, 5–10 first and last letter
     * fixed, 11–17 plus 2 random letters, more than 17 plus 3 random letters.
     */
    enum CharaterHelp {NONE, CHARATER_HELP, CHARATER_HELP_PLUS_2_RANDOM, CHARATER_HELP_PLUS_3_RANDOM}

    CharaterHelp helpType;

    public TestType7() {
    }

    /**
     * Must be called before the views are built, since initMain, loadAudio and grading all read
     * test.
     */
    public void bind(TestDTO test){
        this.test = test;
    }

    /**
     * Runs after view injection. The order matters: helpType has to be known before randomCharId
     * and before the answer spots are built, because building removes every fixed help letter from
     * bottomLetters, and only the remaining letters become bottom spots.
     */
    @AfterViews
    public void initMain(){

        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);

        // The checker becomes the base class's bottom button and starts in the NEXT state.
        bottomButton = checker;
        checkerState = CheckerState.NEXT;

        WindowManager wm = ((XActivity) getContext()).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        // The rows are built only for an unchecked test; for any other status only the nav bar
        // height and afterView are set.
        if(getStatus().equals(TestStatus.NO_CHECKED)) {
            // Fixed help letters get this listener, so tapping them shakes them instead of moving
            // them.
            final View.OnClickListener noShakeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getView().getContext(), R.anim.noshake));
                }
            };

            loadAudio();
            testDescription.setText(test, lesson);

            // Special characters are collected so they can be left out of the bottom letters and
            // shown fixed in the answer row.
            List<String> allLetters = getLetters();
            List<String> specialLetters = new ArrayList<>();
            for (String s : allLetters){
                if (isSpecialChar(s)){
                    specialLetters.add(s);
                }
            }

            // l1 and l3 are always attached, one to each area; l2 and l4 are attached only when
            // there are more than 12 letters, which keeps child index 1 absent for short words.
            TestType7DropSpot l1 = new TestType7DropSpot(getView().getContext());
            TestType7DropSpot l2 = new TestType7DropSpot(getView().getContext());
            TestType7DropSpot l3 = new TestType7DropSpot(getView().getContext());
            TestType7DropSpot l4 = new TestType7DropSpot(getView().getContext());

            // Slots per row assumed when sizing boxes; it matches the 12-per-row split used when
            // filling the rows.
            int ddps = 12; //drop/dragspot
            setLayoutParams(l1, l3);
            if(allLetters.size()>ddps) {
                boxWidth = boxWidth(ddps, 200);
                setLayoutParams(l2, l4);
            } else{
                // With a 1080 px wide screen and 12 slots, boxWidth steps down from 100 until
                // 1080/(base+10) reaches 12, giving 80. The loop below then widens boxes for short
                // words.
                boxWidth = boxWidth(ddps, 100);

                // Fewer assumed slots per row give wider boxes; the loop trades slots for width
                // while boxes are narrower than gap_normal and the slot count is above the
                // number of elements.
                while (getResources().getDimension(R.dimen.gap_normal) >boxWidth
                        && ddps > allLetters.size()){
                    ddps--;
                    boxWidth = boxWidth(ddps, 100);
                }
            }

            UiUtils.displayImage(test.getExpression().getImage().getUrl(), expressionImage);
            // Starts from all letters with every special character removed; help letters are taken
            // out later while the answer spots are built.
            List<String> bottomLetters = new ArrayList<>();
            bottomLetters.addAll(allLetters);
            bottomLetters.removeAll(specialLetters);

            // Two help levels call randomCharId right after setting helpType, because that method
            // reads helpType to know when it has picked enough positions.
            if (allLetters.size() <=4){
                helpType = CharaterHelp.NONE;
            } else if (allLetters.size() > 4 && allLetters.size() <= 10){
                helpType = CharaterHelp.CHARATER_HELP;
            } else  if (allLetters.size() > 10 && allLetters.size() <= 17){
                helpType = CharaterHelp.CHARATER_HELP_PLUS_2_RANDOM;
                randomCharId(allLetters);
            } else if (allLetters.size() > 17){
                helpType = CharaterHelp.CHARATER_HELP_PLUS_3_RANDOM;
                randomCharId(allLetters);
            }

            move = AnimationUtils.loadAnimation(getContext(), R.anim.hand_anim_down);

            // Stays 0 unless the hand hint is shown; the last-letter removal below only protects
            // the first bottom letter when it is non-zero.
            int chater_help_start_number = 0;

            // On the first run the hint arrow is shown and the setting is saved at once, so later
            // tests shuffle fully.
            if (!app.getSettings().getDragNDropLetterTestCursorShowed()){
                arrowContainer.startAnimation(move);

                arrowContainer.setVisibility(View.VISIBLE);
                app.getSettings().setDragNDropLetterTestCursorShowed(true);

                // the first letters are kept in order while the hand animation is shown
                chater_help_start_number = 1;
                // The first bottom letters stay unshuffled so the arrow, placed over the first
                // bottom box, points at a letter whose spot follows in order. For 5–10 letters the
                // first letter is later removed as a help letter, leaving the second letter first
                // in the bottom row.
                int shuffle_start_number = 2;

                //if the word is shorter than 5 letters, shuffling starts from index 1
                if (allLetters.size() <= 4) shuffle_start_number = 1;
                Collections.shuffle(bottomLetters.subList(shuffle_start_number,bottomLetters.size()));
            } else {
                Collections.shuffle(bottomLetters);
            }

            // letterTagTagCount is the letter's index in the expression and becomes the spot's
            // tag. dropSpotCount decides the row.
            int dropSpotCount = 0;
            int letterTagTagCount = 0;
            for (String s : allLetters){
                // The spot and its text view share this one params object, so halving the width
                // for a space below narrows both.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        boxWidth, boxWidth + 15);
                ll.gravity = Gravity.CENTER;
                ll.setMargins(
                        (int)getResources().getDimension(R.dimen.gap_mini_half),
                        (int)getResources().getDimension(R.dimen.gap_mini),
                        (int)getResources().getDimension(R.dimen.gap_mini_half),
                        (int)getResources().getDimension(R.dimen.gap_mini));
                //setup drag and drop containers
                TestType7DropSpot linearLayout = new TestType7DropSpot(getView().getContext());
                linearLayout.setLayoutParams(ll);
                linearLayout.setTag(letterTagTagCount);
                linearLayout.setGravity(Gravity.CENTER);
                final TestType7TextView textView = new TestType7TextView(getContext());
                textView.setLayoutParams(ll);
                textView.setGravity(Gravity.CENTER);
                // Special characters are placed fixed with the grammar background and never enter
                // dropSpots, so they get no drag listener and always count as filled in
                // isResolved.
                if (isSpecialChar(s)) {
                    textView.setText(s);
                    linearLayout.addView(textView);
                    if (" ".equals(s)){
                        linearLayout.getLayoutParams().width = linearLayout.getLayoutParams().width/2;
                    }
                    textView.setBackgroundColor(getResources().getColor(R.color.grammarBackground));
                } else{
                    XeropanHelper.setBackground(linearLayout, new ColorDrawable(getResources().getColor(R.color.dragAndDropEmptyField)));
                    textView.setBackground(getResources().getDrawable(R.drawable.test_border));

                    // For the simplest help level, the first and last letters are pre-filled with
                    // the test background and the shake listener, and one copy of each is taken
                    // out of bottomLetters.
                    if( helpType.equals(CharaterHelp.CHARATER_HELP) &&(letterTagTagCount == 0 || letterTagTagCount == allLetters.size() - 1)) {
                        textView.setText(s);
                        linearLayout.addView(textView);
                        XeropanHelper.setBackground(linearLayout, new ColorDrawable(getResources().getColor(R.color.testBackground)));
                        textView.setOnClickListener(noShakeListener);

                        //if last item is the same as the first item we should remove not the first item, but the last one
                        if (letterTagTagCount == allLetters.size() - 1 && bottomLetters.get(0).equals(allLetters.get(allLetters.size() - 1)) && chater_help_start_number != 0){
                            // With the hint shown, the first bottom letter is the one the arrow
                            // points at, so the first later copy is removed instead of it. Example
                            // "banana": after 'b' is removed the bottom starts with 'a', the last
                            // letter is also 'a', so a later 'a' goes and the first stays.
                            for (int i = 1; i<bottomLetters.size(); i++){
                                if (bottomLetters.get(i).equals(allLetters.get(allLetters.size() - 1))) {
                                    bottomLetters.remove(i);
                                    break;
                                }
                            }
                        } else {
                            bottomLetters.remove(s);
                        }

                    }
                    else  if (helpType.equals(CharaterHelp.CHARATER_HELP_PLUS_2_RANDOM)&& (letterTagTagCount == 0 || letterTagTagCount == allLetters.size() - 1 || randomCharPosition.contains(letterTagTagCount))) {
                        textView.setText(s);
                        linearLayout.addView(textView);
                        XeropanHelper.setBackground(linearLayout, new ColorDrawable(getResources().getColor(R.color.testBackground)));
                        textView.setOnClickListener(noShakeListener);
                        bottomLetters.remove(s);
                    }
                    else  if (helpType.equals(CharaterHelp.CHARATER_HELP_PLUS_3_RANDOM)&& (letterTagTagCount == 0 || letterTagTagCount == allLetters.size() - 1 || randomCharPosition.contains(letterTagTagCount))) {
                        textView.setText(s);
                        linearLayout.addView(textView);
                        XeropanHelper.setBackground(linearLayout, new ColorDrawable(getResources().getColor(R.color.testBackground)));
                        textView.setOnClickListener(noShakeListener);
                        bottomLetters.remove(s);
                    }
                    else {
                        // Only empty answer spots are listed; pre-filled spots stay out, so
                        // refreshBookedViews never unbooks them.
                        dropSpots.add(linearLayout);
                    }
                }
                // at most 12 spots per row
                if (dropSpotCount < 12) {
                    l1.addView(linearLayout);
                } else {
                    l2.addView(linearLayout);
                }
                dropSpotCount++;
                letterTagTagCount++;
            }

            boolean afterListnerAdd = false;
            dropSpotCount = 0;
            // Each remaining letter gets its own bottom spot holding one draggable view; both are
            // listed so setDragAndDropListeners can wire them.
            for (String s : bottomLetters){
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        boxWidth, boxWidth + 15);
                ll.gravity = Gravity.CENTER;
                ll.setMargins(
                        (int)getResources().getDimension(R.dimen.gap_mini_half),
                        (int)getResources().getDimension(R.dimen.gap_mini),
                        (int)getResources().getDimension(R.dimen.gap_mini_half),
                        (int)getResources().getDimension(R.dimen.gap_mini));

                TestType7TextView charTextView = new TestType7TextView(getContext());
                charTextView.setLayoutParams(ll);
                charTextView.setText(s);

                //for dragNdrop element on the bottom
                TestType7DropSpot linearLayout2 = new TestType7DropSpot(getView().getContext());
                linearLayout2.setLayoutParams(ll);
                linearLayout2.setGravity(Gravity.CENTER);

                XeropanHelper.setBackground(linearLayout2, new ColorDrawable(getResources().getColor(R.color.dragAndDropEmptyField)));
                linearLayout2.addView(charTextView);

                dropSpots.add(linearLayout2);
                dragItems.add(charTextView);

                // Only one layout listener is registered, on the first pass. It removes itself on
                // its first callback, so the arrow is placed exactly once, after the bottom rows
                // have real sizes.
                if(!afterListnerAdd){
                    afterListnerAdd = true;
                    bottomLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            XActivity.removeOnGlobalLayoutListener(bottomLinearLayout, this);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowContainer.getLayoutParams();

                            // arrowHeight is one box row including both vertical margins. With
                            // boxWidth 80 and the bottom container at left 0, x is -40 + 16 +
                            // gap_mini_half. y centres a box row within the bottom area below the
                            // upper rows, and the top margin adds half an arrow height.
                            int arrowHeight = boxWidth + 15 + (int)getResources().getDimension(R.dimen.gap_mini) *2;
                            int x = bottomLinearLayout.getLeft() - boxWidth/2 + (int)(boxWidth *0.2) + (int)getResources().getDimension(R.dimen.gap_mini_half);
                            int y = upperLinearLayout.getHeight() + (bottomLinearLayout.getHeight() - arrowHeight)/2;
                            layoutParams.setMargins(x, y + arrowHeight/2, 0, 0);
                            arrowContainer.setLayoutParams(layoutParams);
                            arrowContainer.getLayoutParams().width  = boxWidth * 2;
                            arrowContainer.getLayoutParams().height  = (boxWidth + 15) * 2;
                            arrowContainer.requestLayout();
                        }
                    });

                }
                // The bottom has fewer letters than the answer. For 20 letters with no specials,
                // five are fixed (first, last and three random), so 15 remain: 12 in l3 and 3 in
                // l4.
                if (dropSpotCount < 12) {l3.addView(linearLayout2);
                } else {l4.addView(linearLayout2);
                }
                dropSpotCount++;
            }
        }

        systemBottomNavBarHeight = UiUtils.getSystemBottomNavBarHeight(getActivity());

        // From here on setUserVisibleHint may attach or remove listeners.
        afterView = true;

    }

    /**
     * Builds the views the result TextSwitcher swaps between: full size, centred and without the
     * letter border.
     */
    private View createItemView() {
        TestType7TextView textView = new TestType7TextView(getContext());
        textView.clearBackground();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    public boolean fragmentIsVisible(){
        return getUserVisibleHint();
    }

    /**
     * Adds the first row to the answer area and the second to the bottom area. The call order sets
     * the child indices that the listener and check code use (index 0 first, index 1 second).
     */
    public void setLayoutParams(TestType7DropSpot l1, TestType7DropSpot l2){
        l1.setOrientation(LinearLayout.HORIZONTAL);
        l1.setGravity(Gravity.CENTER);
        upperLinearLayout.addView(l1);

        l2.setOrientation(LinearLayout.HORIZONTAL);
        l2.setGravity(Gravity.CENTER);
        bottomLinearLayout.addView(l2);
    }

    /**
     * Draws random indices until two or three are stored, depending on helpType. Index 0, index 1,
     * the last index, special characters and repeats are rejected, so the loop ends only once that
     * many eligible positions have been found.
     */
    public void randomCharId(List<String> allLetters){
        boolean isAllFinded = false;
        Random generator = new Random();
        Integer randomNumber;

        while (!isAllFinded){

            randomNumber = generator.nextInt(allLetters.size());
            if (randomNumber != 1
                    && randomNumber != 0
                    && randomNumber != allLetters.size() - 1
                    && !isSpecialChar(allLetters.get(randomNumber))
                    && !randomCharPosition.contains(randomNumber)) {
                randomCharPosition.add(randomNumber);
            }

            // helpType must already be one of the two random levels, otherwise neither exit
            // condition can become true.
            if (helpType.equals(CharaterHelp.CHARATER_HELP_PLUS_3_RANDOM) && randomCharPosition.size() == 3) {
                isAllFinded = true;}
            else if (helpType.equals(CharaterHelp.CHARATER_HELP_PLUS_2_RANDOM) && randomCharPosition.size() == 2) {
                isAllFinded = true;
            }
        }
    }
    @Click(R.id.nextButton)
    public void nextClicked(){
        handleNextButtonClick();
    }

    /**
     * Runs only once isResolved reports every answer spot filled. It joins the spot texts in row
     * order, including special characters, and removes each letter's touch and click listeners so
     * the answer can no longer change.
     */
    @Click(R.id.check)
    public void checkCurrentTest(){
        if (isResolved()) {
            // Stops a second tap from grading again while the fade animations run.
            check.setClickable(false);
            notifyBottomBarGrammarAvailability();
            String text = "";

            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                LinearLayout ll = (LinearLayout) upperLinearLayout.getChildAt(i);
                for (int j = 0; j < ll.getChildCount(); j++) {
                    text += ((TestType7TextView) ((TestType7DropSpot) ll.getChildAt(j)).getChildAt(0)).getText();
                    ((LinearLayout) ll.getChildAt(j)).getChildAt(0).setOnTouchListener(null);
                    ((LinearLayout) ll.getChildAt(j)).getChildAt(0).setOnClickListener(null);
                }
            }

            int height = 0;
            int totalBoxWidth = 0;

            // Size is measured from the first answer row only. height ends as the last box's
            // height, and the total width becomes 80%: ten 80 px boxes give 800, then 640.
            for (int i = 0; i < ((TestType7DropSpot) upperLinearLayout.getChildAt(0)).getChildCount(); i++){
                height = ((TestType7DropSpot) upperLinearLayout.getChildAt(0)).getChildAt(i).getMeasuredHeight();
                totalBoxWidth += ((TestType7DropSpot) upperLinearLayout.getChildAt(0)).getChildAt(i).getMeasuredWidth();
            }
            userResponse = text;
            // The compound assignment converts the scaled float back to int.
            totalBoxWidth *= 0.8f;
            resultText.getLayoutParams().width = totalBoxWidth;
            resultText.getLayoutParams().height = height;

            resultBoxOriginalWidth = totalBoxWidth;

            final String finalText = text;
            resultText.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return createItemView();
                }
            });
            resultText.setInAnimation(getContext(), R.anim.image_switcher_in);
            resultText.setOutAnimation(getContext(), R.anim.image_switcher_out);

            resultText.setText(finalText);

            // The answer rows fade out over 300 ms, then the result fades in over 300 ms, and only
            // then is the answer graded, so the colour change shows on a visible box.
            AnimationHelper.alphaFadeOutAnimation(upperLinearLayout, 300, new AnimationHelper.onAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    AnimationHelper.alphaFadeInAnimation(resultContainer, 300, new AnimationHelper.onAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            // Exact string comparison; getLetters keeps apostrophes attached to
                            // letters, so the joined letters can reproduce the expression
                            // character by character.
                            if (userResponse.equals(test.getExpression().getExpression())) {
                                checker.setCheckerToShowTranslate();
                                AnimationHelper.drawableChangeAnim(getResultTextView(), new ColorDrawable(getResources().getColor(R.color.testCorrect)));
                                ((TestType7TextView) getResultTextView().getCurrentView()).setTextColor(getResources().getColor(R.color.white));
                                setStatus(TestStatus.CORRECT);

                                // Audio starts 500 ms after the colour change, and only when the
                                // expression has audio and playback has not been stopped.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(test.getExpression().getAudio() != null && !audioStopped)
                                            playCorrectAudio();
                                    }
                                },500);
                                addTestResult(true, test.getExpression().getId());
                            } else {
                                // A wrong answer posts two events: WrongAnswerSelected with the
                                // test, then ActivateCorrectAnswerEvent.
                                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                                checker.setCheckerToShowNext();
                                AnimationHelper.drawableChangeAnim(getResultTextView(), new ColorDrawable(getResources().getColor(R.color.testFail)));
                                ((TestType7TextView) getResultTextView().getCurrentView()).setTextColor(getResources().getColor(R.color.white));
                                setStatus(TestStatus.INCORRECT_NO_FIXED);
                                addTestResult(false, test.getExpression().getId());
                                ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
                            }
                        }
                    });
                }
            });
            // Marked solved right away, before the animations finish, so setUserVisibleHint will
            // not attach listeners again.
            setSolved(true);
        }
    }

    /**
     * Returns the result container's first child, cast to a TextSwitcher; the colour and
     * translation code reads its current view through this.
     */
    protected TextSwitcher getResultTextView(){
        return (TextSwitcher) resultContainer.getChildAt(0);
    }

    /**
     * Toggles the result between the user's answer and the translation, resizing the box each
     * time.
     */
    @Click(R.id.translate)
    public void translate(){
        if(!showTranslated) {

            int translatedExpLength = test.getExpression().getTranslatedExpression().length();
            int originalExpLength = test.getExpression().getExpression().length();

            // Width grows in proportion to the text length. Example: 640 px over 8 characters
            // gives 80 per character; 12 translated characters give 960, capped at 0.8 × 1080 =
            // 864.
            int oneCharWidth = resultBoxOriginalWidth/originalExpLength;
            int width = oneCharWidth * translatedExpLength;
            int tranalatedExpWidth = Math.min(width,(int)(displayWidth * 0.8f));

            resultText.getLayoutParams().width = tranalatedExpWidth;

            getResultTextView().setText(test.getExpression().getTranslatedExpression());
            ((TestType7TextView) getResultTextView().getCurrentView()).setTextColor(getResources().getColor(R.color.white));
            checker.changeTranslateText(TranslateState.ORIGINAL);
        } else {
            // Going back restores the width from the check and the user's own letters.
            resultText.getLayoutParams().width = resultBoxOriginalWidth;
            resultText.requestLayout();
            getResultTextView().setText(userResponse);
            ((TestType7TextView) getResultTextView().getCurrentView()).setTextColor(getResources().getColor(R.color.white));
            checker.changeTranslateText(TranslateState.TRANSLATE);
        }
        showTranslated = !showTranslated;
    }

    /**
     * Listeners are attached only once the views are built, the page is visible and the test is
     * unsolved. Any other call after initMain removes them, so an off-screen or solved page can't
     * take drags.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && afterView && !isSolved()) {
            setDragAndDropListeners();
        } else if (afterView){
            removeDragAndDropListeners();
        }
    }

    /**
     * One listener is shared by the row containers, while each spot gets its own MyDragListener.
     * Each instance keeps its own start, last and current spot fields, so their drag state is
     * separate.
     */
    public void setDragAndDropListeners(){
        MyDragListener dragListnerUpper = new MyDragListener();
        upperLinearLayout.getChildAt(0).setOnDragListener(dragListnerUpper);
        if (upperLinearLayout.getChildCount() > 1) {
            upperLinearLayout.getChildAt(1).setOnDragListener(dragListnerUpper);
        }

        bottomLinearLayout.getChildAt(0).setOnDragListener(dragListnerUpper);
        if (bottomLinearLayout.getChildCount() > 1) {
            bottomLinearLayout.getChildAt(1).setOnDragListener(dragListnerUpper);
        }

        for (LinearLayout mTextView : dropSpots) {
            mTextView.setOnDragListener(new MyDragListener());
        }

        // Only bottom letters get touch listeners here; crossAnimation adds one to each letter it
        // moves.
        for (TestType7TextView txt : dragItems){
            txt.setOnTouchListener(new MyTouchListener());
        }
    }

    /**
     * Mirrors setDragAndDropListeners on the same views.
     */
    public void removeDragAndDropListeners(){
        upperLinearLayout.getChildAt(0).setOnDragListener(null);
        if (upperLinearLayout.getChildCount() > 1) {
            upperLinearLayout.getChildAt(1).setOnDragListener(null);
        }

        bottomLinearLayout.getChildAt(0).setOnDragListener(null);
        if (bottomLinearLayout.getChildCount() > 1) {
            bottomLinearLayout.getChildAt(1).setOnDragListener(null);
        }

        for (LinearLayout mTextView : dropSpots) {
            mTextView.setOnDragListener(null);
        }

        for (TestType7TextView txt : dragItems){
            txt.setOnTouchListener(null);
        }
    }

    /**
     * Splits the expression into one string per letter. A straight or curly apostrophe is joined
     * to the next character, or to the previous one when it ends the text: "it's" gives i, t, 's
     * and "dogs'" gives d, o, g, s'.
     */
    private List<String> getLetters(){
        List<String> startLetters = new ArrayList<>();
        char[] chars = test.getExpression().getExpression().toCharArray();
        Character apostrofe = null;

        for (int i = 0; i < chars.length; i++){
            if (chars[i] == '\'' || chars[i] == '’'){
                apostrofe = chars[i];
                if (i == chars.length-1){
                    startLetters.set(startLetters.size()-1,startLetters.get(startLetters.size()-1) + apostrofe);
                    apostrofe = null;
                }
            } else {
                // Uses the pending apostrophe as a prefix, then clears it so it attaches only
                // once.
                startLetters.add(apostrofe != null ? apostrofe.toString() + chars[i] : chars[i] + "");
                apostrofe = null;
            }
        }

        return startLetters;
    }

    // punctuation and spaces are shown fixed in the answer row instead of being dragged
    private boolean isSpecialChar(String symbol) {
        // Only single-character strings can match, so an apostrophe pair from getLetters such as
        // "'s" is always a draggable letter.
        return symbol.equals(",")
                || symbol.equals(".")
                || symbol.equals("-")
                || symbol.equals("(")
                || symbol.equals(")")
                || symbol.equals("/")
                || symbol.equals("!")
                || symbol.equals("?")
                || symbol.equals(" ");
    }

    // moves the view into the first empty spot of the bottom rows
    public synchronized void findSpotForView(View moveItem) {

        // The bottom rows are searched in order, only by child count. If every spot there holds a
        // letter, the view stays where it is.
        for (int r = 0; r < bottomLinearLayout.getChildCount(); r++) {
            for (int i = 0; i < ((LinearLayout) bottomLinearLayout.getChildAt(r)).getChildCount(); i++) {
                if (((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(r)).getChildAt(i)).getChildCount() == 0) {
                    // The view is unbooked from and taken out of its old spot before the target is
                    // booked and filled, so a view never has two parents.
                    if (moveItem.getParent() != null) {
                        ((TestType7DropSpot) moveItem.getParent()).setBooked(false);
                        ((TestType7DropSpot) moveItem.getParent()).removeView(moveItem);
                    }
                    ((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(r)).getChildAt(i)).setBooked(true);
                    ((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(r)).getChildAt(i)).addView(moveItem);
                    return;
                }
            }
        }
    }

    // dragNdrop letters will go to top/bottom line
    private void dropUpDown(View moveItem, View view) {
        // The spot's grandparent shows which area it is in: a bottom letter moves up to the first
        // free answer spot, any other letter moves down to the first free bottom spot.
        if (view.getParent().getParent() == bottomLinearLayout) {
            Log.i("test7", "drop UP!!");
            // The break leaves only the inner loop; this flag keeps later rows from also matching.
            // When nothing is free, nothing moves and dropAnim stays false.
            boolean isFirstFounded = false;
            // we will search from the first drop item (we'll place it towards the left direction,
            // if possible)
            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                for (int j = 0; j < ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildCount(); j++) {
                    if (((LinearLayout) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j)).getChildCount() == 0
                        && !isFirstFounded
                        && !((TestType7DropSpot) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j)).isBooked()) {
                            isFirstFounded = true;
                            // The target is booked before the animation starts, so a second tap
                            // during the flight picks a different spot.
                            dropAnim = true;
                            ((TestType7DropSpot) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j)).setBooked(true);
                            crossAnimation(moveItem, (LinearLayout) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j));
                            break;
                    }
                }
            }
        } else {
            Log.i("test7", "drop DOWN!!");
            boolean isFirstFounded = false;
            for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                for (int j = 0; j < ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildCount(); j++) {
                    if (((LinearLayout) ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildAt(j)).getChildCount() == 0
                            && !isFirstFounded
                            && !((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildAt(j)).isBooked()) {
                        isFirstFounded = true;
                        dropAnim = true;
                        ((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildAt(j)).setBooked(true);
                        crossAnimation(moveItem, (LinearLayout) ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildAt(j));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Empty answer spots leave it false and disable the check action; when all are filled the
     * check is enabled and animated. Spots booked but still empty count as unfilled, and it runs
     * after every drop or animation.
     */
    public boolean isResolved(){
        boolean isResolved = true;

        for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
            for (int j = 0; j < ((TestType7DropSpot) upperLinearLayout.getChildAt(i)).getChildCount(); j++) {
                if (((TestType7DropSpot) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j)).getChildCount() == 0) {
                    checker.disableCheck();
                    isResolved = false;
                }
            }
        }

        if (isResolved) {
            checker.enableCheck();
            checker.upAnim();
        }
        return isResolved;
    }

    /**
     * The popup gets the height left after the description and checker, and the status becomes
     * INCORRECT_FIXED.
     */
    @Override
    @UiThread
    public void showCorrectAnswer() {
        correctionView.bind(test, CorrectionPopUpHelper.buildCorrectAnswerWithTranlation(test),
                rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight());
        showCorrectAnswerPopup();
        setStatus(TestStatus.INCORRECT_FIXED);

    }

    /**
     * Steps base down by 10 until screenWidth/(base+10), in integer division, is at least ddps. A
     * 1080 px screen with 12 slots stops at 80, because 1080/90 = 12.
     */
    private int boxWidth(int ddps, int base){
        if(UiUtils.getWidth(getView().getContext())/(base+10) < ddps)
            return boxWidth(ddps, base-10);
        return base;
    }

    // host the items going from the bottom/top to view/drop item
    public void crossAnimation(final View view, final LinearLayout linearLayout) {
        // The floating copy lives in animLayout, so window coordinates are shifted by the space
        // above it (screen height minus its measured height) and, when counted, by the nav bar.
        final ViewGroup rootView = animLayout;
        final int navBarHeight = UiUtils.getSystemBottomNavBarVisibility(getActivity()) ? 0 : systemBottomNavBarHeight;

        int[] from = new int[2];
        int[] to = new int[2];

        linearLayout.getLocationInWindow(to);
        view.getLocationInWindow(from);

        final LinearLayout animView =
                (LinearLayout) createWordView(view.getWidth(), view.getHeight(), ((TestType7TextView)view).getText().toString());

        // Example: screen height 1920, animLayout 1800 tall and no nav bar offset; a letter at
        // window y 1500 starts at translationY 1380.
        animView.setTranslationY(from[1] - (UiUtils.getHeight(getView().getContext()) - rootView.getMeasuredHeight()) - navBarHeight);
        animView.setTranslationX(from[0]);
        // The target's y comes from getRelativeTop (tops summed up the view tree), while x uses
        // the window location.
        int yPosition = getRelativeTop((View)linearLayout) - (UiUtils.getHeight(getView().getContext()) - rootView.getMeasuredHeight()) - navBarHeight;

        Log.d("TEST_7", "from " + animView.getTranslationX() + " x " + animView.getTranslationY());
        Log.d("TEST_7", "to " + to[0] + " x " + yPosition);

        rootView.addView(animView);
        animView.animate()
                .translationX(to[0])
                .translationY(yPosition)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The original is hidden and the bookings are switched at the start, so
                        // the drag listener and new taps see the target as taken during the 300 ms
                        // flight.
                        startInteraction();
                        view.setVisibility(View.INVISIBLE);
                        isPlayingAnim = true;
                        if (view.getParent() != null) {
                            ((TestType7DropSpot) view.getParent()).setBooked(false);
                        }
                        ((TestType7DropSpot) linearLayout).setBooked(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The real view is moved only after the flight. Its touch listener is
                        // re-added because a tap clears it before calling dropUpDown, and
                        // endInteraction lowers the count and then resyncs bookings.
                        refreshBookedViews();
                        rootView.removeView(animView);
                        view.setVisibility(View.VISIBLE);
                        ((LinearLayout)view.getParent()).removeView(view);
                        linearLayout.addView(view);
                        dropAnim = false;
                        view.setOnTouchListener(new MyTouchListener());
                        isResolved();
                        isPlayingAnim = false;
                        endInteraction();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        refreshBookedViews();
                        rootView.removeView(animView);
                        view.setVisibility(View.VISIBLE);
                        ((TestType7DropSpot)view.getParent()).setBooked(false);
                        ((LinearLayout)view.getParent()).removeView(view);

                        ((TestType7DropSpot)linearLayout).setBooked(true);
                        linearLayout.addView(view);

                        dropAnim = false;
                        isResolved();
                        isPlayingAnim = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Sums getTop up the parent chain until the parent is the root view, giving the view's top
     * within the root; translations are not included.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    // our class for dropping to the textviews
    class MyDragListener implements View.OnDragListener {

        /**
         * startLinearLayout is the spot the letter left, recorded at drag start; lastLinearLayout
         * is the last spot exited and currentLinearLayout the last spot entered. wasDrop is set on
         * ACTION_DROP and read at the drag's end; moveItem is a letter pushed out by a swap.
         */
        TestType7DropSpot currentLinearLayout, lastLinearLayout, startLinearLayout;
        boolean wasDrop = false;
        View moveItem;

        // we should check state of dragged out/over actions
        @Override
        public synchronized boolean onDrag(View v, DragEvent event) {
            // Returning true during an animation keeps receiving events but ignores them.
            if (v == null) {
                return false;
            }
            if (isPlayingAnim) {
                return true;
            }
            final View view = (View) event.getLocalState();
            // The letter travels as the drag's local state. A letter no longer in any spot is
            // ignored except at drag end, where it can be put back.
            if (view == null || (view.getParent() == null && event.getAction() != DragEvent.ACTION_DRAG_ENDED)) {
                return false;
            }
            // Action event cases
            switch (event.getAction()) {
                // isRun stays true for the whole drag, so touch downs on other letters are ignored
                // until ACTION_DRAG_ENDED.
                case DragEvent.ACTION_DRAG_STARTED:
                    isRun = true;
                    XLog.i("TEST7", "ACTION_DRAG_STARTED");
                    startLinearLayout = (TestType7DropSpot) view.getParent();
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    XLog.i("TEST7", "ACTION_DRAG_ENTERED");
                    currentLinearLayout = (TestType7DropSpot)v;
                    // we're hovering over the layout
                    if (v != bottomLinearLayout.getChildAt(0) && v != upperLinearLayout.getChildAt(0) && v != upperLinearLayout.getChildAt(1)) {
                        // Entering a filled answer spot swaps letters: the dragged letter leaves
                        // the spot last exited, and the letter found here moves into that spot, or
                        // to the first free bottom spot if it is still occupied.
                        final LinearLayout currentLinearLayoutFinal = (LinearLayout) v;
                        if (currentLinearLayoutFinal.getChildCount() > 0) {
                            if (currentLinearLayoutFinal.getParent().getParent() == upperLinearLayout) {
                                // On the first entry there is no previous spot, so the current one
                                // counts as last and no swap happens.
                                if (lastLinearLayout == null) {
                                    lastLinearLayout = currentLinearLayout;
                                }
                                if (currentLinearLayout != lastLinearLayout && lastLinearLayout != upperLinearLayout.getChildAt(0) && lastLinearLayout != upperLinearLayout.getChildAt(1)&& lastLinearLayout != bottomLinearLayout.getChildAt(0)) {
                                    // we leave the last layout, so we must reset it
                                    lastLinearLayout.setBooked(false);
                                    lastLinearLayout.removeView(view);
                                    // and take the letter sitting in the hovered spot
                                    moveItem = currentLinearLayout.getChildAt(0);
                                    currentLinearLayout.setBooked(false);
                                    currentLinearLayout.removeView(moveItem);
                                    //if the last spot is still occupied, find a new spot
                                    if (lastLinearLayout.getChildCount() > 0) {
                                        findSpotForView(moveItem);
                                    } else {
                                        lastLinearLayout.setBooked(true);
                                        lastLinearLayout.addView(moveItem);
                                    }
                                } else if (currentLinearLayout != lastLinearLayout && (lastLinearLayout == upperLinearLayout.getChildAt(0) || lastLinearLayout == upperLinearLayout.getChildAt(1) ||lastLinearLayout == bottomLinearLayout.getChildAt(0))) {
                                    // When the last spot exited was a row container, the
                                    // pushed-out letter goes back to the drag's start spot
                                    // instead.
                                    Log.i("TEST7","VISSZAPAKOLGATÁS");
                                    moveItem = currentLinearLayout.getChildAt(0);
                                    startLinearLayout.setBooked(false);
                                    startLinearLayout.removeView(view);
                                    currentLinearLayout.setBooked(false);
                                    currentLinearLayout.removeView(moveItem);
                                    //if the start spot is still occupied, find a new spot
                                    if (startLinearLayout.getChildCount() > 0) {
                                        findSpotForView(moveItem);
                                    } else {
                                        startLinearLayout.setBooked(true);
                                        startLinearLayout.addView(moveItem);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    XLog.i("TEST7", "ACTION_DRAG_EXITED");
                    // Remembered so the next ACTION_DRAG_ENTERED knows which spot was just left.
                    lastLinearLayout = (TestType7DropSpot)v;
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    XLog.i("TEST7", "ACTION_DRAG_ENDED");
                    // With no drop but a pending crossAnimation, the letter is left to the
                    // animation.
                    if (!wasDrop && view.getParent() != null && dropAnim) {
                        XLog.i("TEST7", "ACTION_DRAG_ENDED - volt drop és anim is");
                    } else if (!wasDrop){
                        // A drag that ends without any drop shows the letter again; if no spot
                        // holds it, it goes to the first free bottom spot.
                        view.setVisibility(View.VISIBLE);
                        if (view.getParent() == null){
                            findSpotForView(view);
                        }
                        XLog.i("TEST7", "ACTION_DRAG_ENDED volt drop ");
                    }

                    // Per-drag state is reset so the next drag starts clean and touch downs are
                    // accepted again.
                    currentLinearLayout = lastLinearLayout = startLinearLayout = null;
                    isRun = false;
                    wasDrop = false;
                    break;
                case DragEvent.ACTION_DROP:
                    XLog.i("TEST7", "ACTION_DROP");
                    // wasDrop tells ACTION_DRAG_ENDED that this handler already placed the letter.
                    wasDrop = true;
                    if ((v == upperLinearLayout.getChildAt(0) || v == upperLinearLayout.getChildAt(1) || v == bottomLinearLayout.getChildAt(0))) {
                        // dropped on a row container, so the letter goes back to the first free bottom spot
                        Log.i("TEST7", "VISSZA");
                        view.setVisibility(View.VISIBLE);

                        // Dropping on a row container returns the letter to the first empty spot
                        // of the first bottom row only.
                        TestType7DropSpot linearLayout = (TestType7DropSpot) bottomLinearLayout.getChildAt(0);
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            if (((TestType7DropSpot) linearLayout.getChildAt(i)).getChildCount() == 0) {
                                if (startLinearLayout != null) {
                                    startLinearLayout.setBooked(false);
                                    startLinearLayout.removeView(view);
                                }
                                if (view.getParent() != null) {
                                    ((TestType7DropSpot)view.getParent()).removeView(view);
                                }
                                ((TestType7DropSpot) linearLayout.getChildAt(i)).setBooked(true);
                                ((TestType7DropSpot) linearLayout.getChildAt(i)).addView(view);
                                break;
                            }
                        }
                    } else {
                        // Dropping back on the start spot counts as a tap and sends the letter
                        // across with dropUpDown.
                        if (startLinearLayout == v) {
                            Log.i("TEST7", "MOST KELL FELPAKOLNI VAGY LE");
                            dropUpDown(view, v);
                        } else {
                            final TestType7DropSpot linearLayout = (TestType7DropSpot)v;

                            // A spot that holds a letter or is booked by a pending animation
                            // refuses the drop; the letter stays in its start spot and is shown
                            // again below.
                            if (((LinearLayout)v).getChildCount() > 0 || ( linearLayout).isBooked()) {
                                Log.i("TEST7", "VISSZA MERT NEM ÜRES");
                            } else {
                                if (startLinearLayout != null){
                                    startLinearLayout.setBooked(false);
                                    startLinearLayout.removeView(view);
                                }

                                // The letter goes into currentLinearLayout, the last spot this
                                // listener saw entered, which is booked first.
                                if (currentLinearLayout != null) {
                                    currentLinearLayout.setBooked(true);
                                    if (view.getParent() != null) {
                                        ((TestType7DropSpot)view.getParent()).removeView(view);
                                    }

                                    currentLinearLayout.addView(view);
                                }
                            }
                        }
                    }
                    // Every drop shows the letter again and rechecks completeness to update the
                    // checker.
                    view.setVisibility(View.VISIBLE);
                    isResolved();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    // touchlistener, should the move start to a view
    private final class MyTouchListener implements View.OnTouchListener {

        /**
         * x and y store the touch-down point for the drag threshold; isDragStarted ensures each
         * gesture starts only one drag.
         */
        float x, y;
        boolean isDragStarted = false;

        @Override
        public synchronized boolean onTouch(final View view, MotionEvent event) {
            // Any touch on a letter fades out the hint arrow over 300 ms and saves that the hint
            // was shown.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(arrowContainer, "alpha", 0.00f);
            alpha.setDuration(300);
            alpha.start();
            app.getSettings().setDragNDropLetterTestCursorShowed(true);
            Log.d("testtype7log", "state: " + event.toString());
            // A down is taken only when no other gesture or drag holds isRun, so only one letter
            // is handled at a time.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !isRun) {
                Log.d("testtype7log", "action down and isrun false variables: isrun: " + isRun + " ,isplayinganim: " + isPlayingAnim);
                isRun = true;
                isDragStarted = false;
                x = event.getX();
                y = event.getY();
                currentDragItem = view;
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.d("testtype7log", "action up variables: isrun: " + isRun + " ,isplayinganim: " + isPlayingAnim);
                isRun = false;
                isDragStarted = false;

                // A release without a drag counts as a tap. The listener is removed so repeated
                // taps can't start a second animation, and crossAnimation adds a new one when the
                // letter lands.
                view.setOnTouchListener(null);
                dropUpDown(view, (View) view.getParent());
                view.setVisibility(View.VISIBLE);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && isRun) {
                Log.d("testtype7log", "action moove before return variables: isrun: " + isRun + " ,isplayinganim: " + isPlayingAnim);

                // Movement is consumed but ignored while an animation runs.
                if (isPlayingAnim) {
                    return true;
                }

                Log.d("testtype7log", "action moove after return variables: isrun: " + isRun + " ,isplayinganim: " + isPlayingAnim);

                // Dragging starts after more than 10 px of movement on either axis. Example: down
                // at (40,40), a move to (51,40) passes 50 and starts the drag.
                if(!isDragStarted
                        && (x+10 < event.getX()
                        || x-10 > event.getX()
                        || y+10 < event.getY()
                        || y-10 > event.getY())) {
                    final ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                    // The view itself is the local state, which MyDragListener reads back; the
                    // original is hidden while its shadow is dragged.
                    view.startDrag(data, shadowBuilder, view, 0);
                    view.setVisibility(View.INVISIBLE);
                    isDragStarted = true;
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Once a drag has started, the drag listener clears isRun when the drag ends.
                if (!isDragStarted) {
                    isRun = false;
                }
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                // A down while isRun is held, or a move without one, is consumed without any
                // action.
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds the bordered copy flown by crossAnimation: a box of the given size holding one text
     * view with the letter, both sharing one params object.
     */
    public View createWordView(int width, int height, String word) {
        LinearLayout returnView = new LinearLayout(getView().getContext());
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, height);
        returnView.setLayoutParams(ll);
        returnView.setBackgroundDrawable(getResources().getDrawable(R.drawable.test_border));
        returnView.setGravity(Gravity.CENTER);

        TestType7TextView textView = new TestType7TextView(getContext());
        textView.setLayoutParams(ll);
        textView.setText(word);

        returnView.addView(textView);
        return returnView;
    }

    /**
     * Runs only when no crossAnimation is in progress. It sets each listed spot's booked flag to
     * whether it holds a child, clearing bookings left by dropUpDown or by a refused drop.
     */
    private void refreshBookedViews(){
        if (interactionCount == 0) {
            Log.d("INTERACTION", "check");
            for (TestType7DropSpot view : dropSpots) {
                if (view.getChildCount() == 0) {
                    view.setBooked(false);
                } else {
                    if (view.getChildCount() > 1) {
                        Log.d("TestType7Bug", "MEGBASZÓDOTT");
                    }
                    view.setBooked(true);
                }
            }
        }
    }

    /**
     * Paired with endInteraction; each crossAnimation start adds one.
     */
    private void startInteraction() {
        interactionCount++;
        Log.d("INTERACTION", "start");
    }

    /**
     * The count never goes below zero; the resync after it runs once the last animation has
     * finished.
     */
    private synchronized void endInteraction() {
        if (interactionCount > 0) {
            interactionCount--;
        }
        refreshBookedViews();
        Log.d("INTERACTION", "end, interactions: " + interactionCount);
    }

    /**
     * Tears the page down. The spot list is cleared and set to null, drag listeners on the rows
     * are removed, and all child views are taken off the rows and the root layout.
     */
    @Override
    public void clear() {
        super.clear();
        if(checker != null) checker.clear();
        if(dropSpots != null) {
            dropSpots.clear();
            dropSpots = null;
        }

        if(upperLinearLayout != null) {
            for(int i = 0; i < upperLinearLayout.getChildCount(); i++){
                upperLinearLayout.getChildAt(i).setOnDragListener(null);
            }
            upperLinearLayout.removeAllViews();
        }
        if(bottomLinearLayout != null) {
            for(int i = 0; i < bottomLinearLayout.getChildCount(); i++){
                bottomLinearLayout.getChildAt(i).setOnDragListener(null);
            }
            bottomLinearLayout.removeAllViews();
        }

        if (rootLayout != null){
            rootLayout.removeAllViews();
        }

        try {
            // getFields returns public fields only, including inherited ones. Because the try
            // block wraps the whole loop, the first failed set ends it.
            Field[] fields = this.getClass().getFields();
            for (Field f: fields)
                f.set(this, null);

        } catch(Exception e) {
            e.printStackTrace();

        }
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Preloads the expression's audio when there is some, so playCorrectAudio can play it after a
     * correct answer.
     */
    public void loadAudio(){
        if(test.getExpression() != null && test.getExpression().getAudio() != null){
            getAudioManager().loadAudio(test.getExpression().getAudio());
        }
    }

    public void playCorrectAudio(){
        getAudioManager().play(test.getExpression().getAudio(), null);
    }

    /**
     * Always true, so the checker can offer the translate action after a correct answer.
     */
    @Override
    protected boolean hasTranslation() {
        return true;
    }

}
