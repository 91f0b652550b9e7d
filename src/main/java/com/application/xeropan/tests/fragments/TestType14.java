/*
 * Runs a picture-choice test with four image tiles, a text card showing the correct option's
 * expression and a checker button. initMain runs after the views are bound. It fills the tiles
 * from the first four test options, keeps the correct option, shows its text and preloads its
 * audio. Tapping a tile marks it chosen and dims the others; onClickCheck then locks the tiles,
 * colours the chosen overlay green or red, records the result and sets the status. The four lists
 * are parallel, with index i meaning option i, and isChecked and isChosen make checking need a
 * prior choice and happen at most once.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XeropanHelper;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType14Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_14_layout)
public class TestType14 extends TestFragment {

    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    CardView relativeLayout1;
    @ViewById
    CardView relativeLayout2;
    @ViewById
    CardView relativeLayout3;
    @ViewById
    CardView relativeLayout4;
    @ViewById
    RelativeLayout overlay1;
    @ViewById
    RelativeLayout overlay2;
    @ViewById
    RelativeLayout overlay3;
    @ViewById
    RelativeLayout overlay4;
    @ViewById
    TestType14Item image01;
    @ViewById
    TestType14Item image02;
    @ViewById
    TestType14Item image03;
    @ViewById
    TestType14Item image04;
    @ViewById
    Checker checker;
    @ViewById
    ImageView img1;
    @ViewById
    ImageView img2;
    @ViewById
    ImageView img3;
    @ViewById
    ImageView img4;
    @ViewById
    TestCorrectionPopupView correctionView;
    @ViewById
    TestDescription testDescription;
    @ViewById
    TextSwitcher textCard;


    /**
     * Parallel lists indexed 0 to 3 by tile; they stay empty until initMain replaces them with the
     * bound views.
     */
    List<RelativeLayout> overlay = new ArrayList<>();
    List<CardView> frame = new ArrayList<>();
    List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Assigned only in initMain, and only when the status is NO_CHECKED.
     */
    ArrayList<TestType14Item> imageViews;

    private static final int RIPPLE_DURATION = 200;
    private static final int COLOR_CHANGE_ANIM_TIME = 100;
    /**
     * isChecked turns true on the first accepted check and then blocks further selection and
     * checking; isChosen turns true on the first tile tap.
     */
    boolean isChecked = false;
    boolean isChosen = false;

    private boolean showTranslated = false;

    /**
     * Option whose text the card shows. If several options are correct, the last one in the loop
     * wins. translate and showCorrectAnswer read it.
     */
    private TestOptionsDTO correctTestOption;

    public void bind(TestDTO test) {
        this.test = test;
    }

    @AfterViews
    public void initMain() {

        // The factory must be set before the first setText below, because the switcher builds its
        // two text views from it and alternates between them.
        textCard.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createItemView();
            }
        });
        textCard.setInAnimation(getContext(), R.anim.image_switcher_in);
        textCard.setOutAnimation(getContext(), R.anim.image_switcher_out);

        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);

        bottomButton = checker;
        checkerState = CheckerState.NEXT;
        // Tiles are filled only for a test not yet checked; in any other status the lists stay
        // empty and correctTestOption stays unset.
        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);
            frame = new ArrayList<>(Arrays.asList(relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4));
            overlay = new ArrayList<>(Arrays.asList(overlay1, overlay2, overlay3, overlay4));
            imageViews = new ArrayList<>(Arrays.asList(image01, image02, image03, image04));
            imageViewList = new ArrayList<>(Arrays.asList(img1, img2, img3, img4));
            // Runs after frame is rebuilt, because initImageSize sizes the cards held in that
            // list.
            initImageSize();

            int i = 0;

            for (final TestType14Item imageView : imageViews) {
                imageView.setRippleDuration(RIPPLE_DURATION);
                // Options 0 to 3 are read by position, so the test needs at least four options. A
                // shorter list throws IndexOutOfBoundsException, and options past the fourth are
                // not shown.
                imageView.setCorrect(test.getTestOptions().get(i).isCorrect());
                imageView.setItemId(i);
                UiUtils.displayImage(test.getTestOptions().get(i).getExpression().getImage().getUrl(), imageViewList.get(i));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checker animates on every tap, even after checking; only the
                        // selection below is gated by isChecked.
                        checker.upAnim();
                        if (!isChecked) {
                            for (int i = 0; i < imageViews.size(); i++) {
                                // The inner i shadows the outer counter, and the tapped tile's
                                // itemId makes exactly one tile chosen. Example: tapping itemId 2
                                // leaves tiles 0, 1 and 3 unchosen with 50-alpha white overlays
                                // and tile 2 chosen with a 100-alpha white one.
                                imageViews.get(i).setChosen(i == ((TestType14Item) v).getItemId());
                                XeropanHelper.setBackground(overlay.get(i),
                                        new ColorDrawable(i == ((TestType14Item) v).getItemId() ?
                                                getResources().getColor(R.color.xeropanWhite100Alpha) : getResources().getColor(R.color.xeropanWhite50Alpha)));
                            }
                            isChosen = true;
                        }
                    }
                });
                if (test.getTestOptions().get(i).isCorrect()) {
                    correctTestOption = test.getTestOptions().get(i);
                    textCard.setText(correctTestOption.getExpression().getExpression().trim());
                    if (test.getTestOptions().get(i).getExpression().getAudio() != null) {
                        loadAudio(test.getTestOptions().get(i).getExpression().getAudio());
                    }
                }
                ++i;
            }
        }
    }

    private View createItemView() {
        // Inflating with a null parent drops the layout's own root parameters, so the params set
        // here make the text fill the switcher's frame and stay centred.
        AppCompatTextView appCompatTextView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_test_type_14_text_item, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        appCompatTextView.setLayoutParams(params);
        appCompatTextView.setGravity(Gravity.CENTER);
        return appCompatTextView;
    }

    @Override
    protected boolean hasTranslation() {
        return true;
    }

    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    @Click(R.id.next_fixed)
    public void next() {
        handleNextButtonClick();
    }

    @Override
    @UiThread
    public void showCorrectAnswer() {
        // The popup gets the height left between the description and the checker. Example: a root
        // of 1920, a description of 300 and a checker of 200 give 1420.
        correctionView.bind(test, correctTestOption.getExpression().getTranslatedExpression().trim(),
                rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight());
        showCorrectAnswerPopup();
        // The status moves on from INCORRECT_NO_FIXED, which onClickCheck sets for a wrong choice,
        // to INCORRECT_FIXED.
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    @Click(R.id.check)
    public void onClickCheck() {
        // Requires a chosen tile and runs only once; isChecked is set first, so later taps and
        // repeat presses are ignored.
        if (!isChecked && isChosen) {
            isChecked = true;
            notifyBottomBarGrammarAvailability();
            for (int i = 0; i < imageViews.size(); ++i) {
                // Every tile is disabled, but only the chosen one gets a colour, a result and a
                // status; the tile listener leaves exactly one tile chosen.
                imageViews.get(i).setEnabled(false);
                if (imageViews.get(i).isChosen()) {
                    if (imageViews.get(i).isCorret()) {
                        AnimationHelper.drawableChangeAnim(overlay.get(i), new ColorDrawable(getResources().getColor(R.color.xeropanCheckGreen50Alpha)), COLOR_CHANGE_ANIM_TIME);
                    } else {
                        AnimationHelper.drawableChangeAnim(overlay.get(i), new ColorDrawable(getResources().getColor(R.color.xeropanIgnoreRed50Alpha)), COLOR_CHANGE_ANIM_TIME);
                    }
                    frame.get(i).setCardElevation(0);
                    checker.setCheckerToShowTranslate();
                    if (imageViews.get(i).isCorret()) {
                        addTestResult(true, test.getTestOptions().get(i).getExpression().getId());
                        setStatus(TestStatus.CORRECT);
                        final int finalI = i;
                        // The correct-answer audio starts 500 ms later. It is skipped if the
                        // option has no audio or if audioStopped became true in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (test.getTestOptions().get(finalI).getExpression().getAudio() != null && !audioStopped) {
                                    playCorrectAudio(test.getTestOptions().get(finalI).getExpression().getAudio());
                                }
                            }
                        }, 500);

                    } else {
                        // A wrong choice raises both events on the service bus before the failure
                        // is recorded against the chosen option's expression id.
                        ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
                        ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                        setStatus(TestFragment.TestStatus.INCORRECT_NO_FIXED);
                        addTestResult(false, test.getTestOptions().get(i).getExpression().getId());
                    }
                    // Solved is set for right and wrong answers alike.
                    setSolved(true);
                }
            }
        }
    }

    public void loadAudio(AssetDTO asset) {
        getAudioManager().loadAudio(asset);
    }

    public void playCorrectAudio(AssetDTO asset) {
        getAudioManager().play(asset, null);
    }

    private void initImageSize(){
        for (ViewGroup viewGroup : frame) {
            // Each card becomes a square whose side is 22% of the height UiUtils reports, and
            // requestLayout makes the changed params take effect. Example: a height of 1920 gives
            // 422.4, truncated to 422 for both sides.
            viewGroup.getLayoutParams().height = (int) (UiUtils.getHeight(getActivity()) * 0.22);
            viewGroup.getLayoutParams().width = (int) (UiUtils.getHeight(getActivity()) * 0.22);
            viewGroup.requestLayout();
        }
    }

    @Click(R.id.translate)
    public void translate() {
        // Switches the card between the translated and the original text of correctTestOption. The
        // checker label is set to the state that the next press switches to.
        if (!showTranslated) {
            textCard.setText(correctTestOption.getExpression().getTranslatedExpression().trim());
            checker.changeTranslateText(TranslateState.ORIGINAL);
        } else {
            textCard.setText(correctTestOption.getExpression().getExpression().trim());
            checker.changeTranslateText(TranslateState.TRANSLATE);
        }
        showTranslated = !showTranslated;
    }

    @Override
    public void clear() {
        super.clear();
        // Detaching the tile listeners and clearing the bitmaps means the anonymous listeners and
        // decoded images no longer keep references through these views.
        if (image01!=null)image01.setOnClickListener(null);
        if (image02!=null)image02.setOnClickListener(null);
        if (image03!=null)image03.setOnClickListener(null);
        if (image04!=null)image04.setOnClickListener(null);
        if (img1!=null) img1.setImageBitmap(null);
        if (img2!=null) img2.setImageBitmap(null);
        if (img3!=null) img3.setImageBitmap(null);
        if (img4!=null) img4.setImageBitmap(null);
        if (imageViewList!=null){
            imageViewList.clear();
            imageViewList =null;
        }
        if (checker!=null)checker.clear();
        if (rootLayout!=null)rootLayout.removeAllViews();
        // Null out public fields to release references
        try {
            // getFields returns only public fields, inherited ones included, so the
            // package-private view fields above are not reached. Any exception, such as one from a
            // final field, ends the loop and is ignored, and the remaining fields are left as they
            // are.
            for (Field field : getClass().getFields()){
                field.set(this,null);
            }
        }catch (Exception e){

        }
        // This only requests a collection; the runtime may ignore it.
        System.gc();
    }
}
