/*
 * Runs an image test in which the learner is shown one prompt text at a time and must tap the
 * matching region of a picture. initMain turns each graphical option into a TestType13Item, shares
 * these items with the drawer view and then starts loading the image. When loading succeeds, the
 * container is measured and a worker thread reads the image's pixel size to compute a scale ratio
 * before taps are enabled. Each tap scores the current item, turns touch off and, after 500 ms,
 * moves on to the next prompt. After the last prompt the test is graded, and at least 60% correct
 * counts as passed. currentItemId, found, ratio and the shifts are shared across these callbacks.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestGraphicalOptionsDTO;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType13DrawerView;
import com.application.xeropan.tests.view.TestType13Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_13_image_fragment)
public class TestType13 extends TestFragment {
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    Checker checker;
    @ViewById
    RelativeLayout relativeLayoutImageContainer;
    @ViewById
    CardView cardBackground;
    @ViewById
    TestType13DrawerView testType13Drawer;
    @ViewById
    ImageView img;
    @ViewById
    LinearLayout textCardView;
    @ViewById
    TextView reloadText;
    @ViewById
    AutofitTextView text;
    @ViewById
    FrameLayout reloadButton;
    @ViewById
    TestDescription testDescription;

    /**
     * Offset of the centred 80% area inside the image container. The touch test adds it both to
     * the touch point and to the item bounds.
     */
    float shiftX = 0;
    float shiftY = 0;
    /**
     * Index of the prompt being asked, used for both testItems and the test's options. Reaching
     * their size ends the test.
     */
    int currentItemId = 0;
    /**
     * Set when one ACTION_DOWN hits the current item; reset after every touch event.
     */
    boolean found = false;
    /**
     * Scale from image pixels to container pixels. It stays 1 until calculateRatio succeeds.
     */
    float ratio = 1;
    int imageBitmapWidth;
    int imageBitmapHeight;
    int imageContainerWidth;
    int imageContainerHeight;
    ArrayList<TestType13Item> testItems;

    /**
     * Only stores the test; items and views are built later in initMain.
     */
    public void bind(TestDTO test) {
        this.test = test;
    }

    @AfterViews
    public void initMain() {
        reloadText.setPaintFlags(reloadText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;
        checkerState = TestFragment.CheckerState.NEXT;
        // Caps the text card at cardViewMaxHeight. The listener removes itself at the first pass
        // with a non-zero height, so the cap is applied once.
        textCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (textCardView.getMeasuredHeight() > 0) {
                    XActivity.removeOnGlobalLayoutListener(textCardView, this);
                    if (textCardView.getMeasuredHeight() > getResources().getDimension(R.dimen.cardViewMaxHeight)) {
                        textCardView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cardViewMaxHeight);
                        textCardView.requestLayout();
                    }
                }
            }
        });
        // Items and image are set up only for an unchecked test.
        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);
            testItems = new ArrayList<>();
            // Shows the first prompt; an empty options list makes get(0) throw.
            text.setText(test.getTestGraphicalOptions().get(currentItemId).getText().trim());
            // testItems follows the option order, so index i in both refers to the same prompt.
            for (TestGraphicalOptionsDTO optionItem : test.getTestGraphicalOptions()) {
                TestType13Item testItem = new TestType13Item();
                testItem.bind(optionItem);
                testItems.add(testItem);
                testType13Drawer.addTestItem(testItem);
            }
            setImage();
        }
    }

    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    @Click(R.id.next)
    public void next() {
        handleNextButtonClick();
    }

    /**
     * Called from the worker thread started in setImage, because it opens a network connection.
     * Example: a 600x800 bitmap in a 1000x900 container is taller than wide, so ratio = 900/800 =
     * 1.125 and shiftX = (1000-800)/2 = 100.
     */
    private void calculateRatio() {
        try {
            // Only the image bounds are decoded to get its original size
            URL url = new URL(test.getImage().getUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream inputStream = connection.getInputStream();
                try {
                    BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    inputStream.close();
                }
                imageBitmapWidth = options.outWidth;
                imageBitmapHeight = options.outHeight;
            } finally {
                connection.disconnect();
            }
            // Item coordinates are corrected against the bitmap size before any ratio is applied
            // to them.
            checkItemsCoordinate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a known bitmap size no ratio can be computed, so taps stay off and reload is
        // offered.
        if (imageBitmapWidth <= 0 || imageBitmapHeight <= 0) {
            reloadButton.post(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.alphaFadeInAnimation(reloadButton);
                }
            });
            return;
        }
        if (imageBitmapHeight > imageBitmapWidth) {
            ratio = imageContainerHeight / (float) imageBitmapHeight;
        } else {
            if (imageBitmapHeight < imageBitmapWidth) {
                ratio = (imageContainerWidth * 0.8f) / (float) imageBitmapWidth;
            } else {
                ratio = (imageContainerHeight * 0.8f) / (float) imageBitmapHeight;
            }
        }
        shiftX = (imageContainerWidth - imageContainerWidth * 0.8F) / 2;
        shiftY = (imageContainerHeight - imageContainerHeight * 0.8F) / 2;
        // The drawer gets the ratio but zero shifts, while the touch test adds shiftX and shiftY.
        testType13Drawer.setRatioAndShiftXY(this.ratio, 0, 0);
        // setImageOnClick is annotated @UiThread, so the listener is attached on the main thread
        // even though this runs on the worker.
        setImageOnClick();
    }

    private void setImage() {
        Log.d("TestType13_image", test.getImage().getUrl());
        UiUtils.displayImage(test.getImage().getUrl(), img, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // The reload button fades in 500 ms after a failed load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.alphaFadeInAnimation(reloadButton);
                    }
                }, 500);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                AnimationHelper.alphaFadeOutAnimation(reloadButton);
                // The container size is known only after the next layout pass; the listener
                // removes itself first, so it runs once per load.
                relativeLayoutImageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        XActivity.removeOnGlobalLayoutListener(relativeLayoutImageContainer, this);
                        imageContainerWidth = relativeLayoutImageContainer.getMeasuredWidth();
                        imageContainerHeight = relativeLayoutImageContainer.getMeasuredHeight();
                        // Makes the card background a square whose side is 80% of the container
                        // height.
                        cardBackground.getLayoutParams().width = (int) (relativeLayoutImageContainer.getMeasuredHeight() * 0.8f);
                        cardBackground.getLayoutParams().height = (int) (relativeLayoutImageContainer.getMeasuredHeight() * 0.8f);
                        cardBackground.requestLayout();
                        cardBackground.invalidate();
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                calculateRatio();
                            }
                        };
                        thread.start();
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, UiUtils.ImageOption.SQUARE);
    }


    /**
     * Passes height first, then width.
     */
    private void checkItemsCoordinate() {
        for (TestType13Item testItem : testItems) {
            testItem.correctingCoordinates(imageBitmapHeight, imageBitmapWidth);
        }
    }

    /**
     * Last touch point with the shift added, kept between touch events.
     */
    int posX;
    int posY;

    @UiThread
    public void setImageOnClick() {
        img.setClickable(true);
        setImgClickListener(true);
    }

    private void setImgClickListener(boolean isSet) {
        if (isSet) {
            img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN is handled. Returning false leaves the event unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The shift is added to the point and to the bounds, so it cancels out.
                        // With startX 100, endX 200 and ratio 1.125, a hit needs a raw x between
                        // 112.5 and 225.
                        posX = (int) (event.getX() + shiftX);
                        posY = (int) (event.getY() + shiftY);
                        for (int i = 0; i < testItems.size(); i++) {
                            if (posX >= testItems.get(i).getStartX() * ratio + shiftX && posX <= testItems.get(i).getEndX() * ratio + shiftX
                                    && posY >= testItems.get(i).getStartY() * ratio + shiftY && posY <= testItems.get(i).getEndY() * ratio + shiftY) {
                                // Hits on items other than the current one are ignored; only the
                                // current prompt can be found.
                                if (currentItemId < testItems.size() && i == currentItemId) {
                                    showSelected(i);
                                    testItems.get(currentItemId).setChecked(1);
                                    testType13Drawer.setGoodOrBadImageResource(getResources().getIdentifier("check", "drawable", getActivity().getPackageName()));
                                    found = true;
                                }
                            }
                        }
                        // A miss marks the current item -1, draws the wrong guess at the unshifted
                        // point and reveals the right region.
                        if (!found && currentItemId < testItems.size()) {
                            testItems.get(currentItemId).setChecked(-1);
                            testType13Drawer.wrongGuess((int) (posX - shiftX), (int) (posY - shiftY));
                            showCorrectAnswer();
                        }
                        // Touch is turned off right after one answer and stays off until the next
                        // prompt is shown, so each prompt takes exactly one tap.
                        setImgClickListener(false);

                        setNextTestItemAndAnimation();

                    }
                    found = false;
                    return false;
                }
            });
        } else {
            img.setOnTouchListener(null);
        }
    }

    private void setNextTestItemAndAnimation() {
        // A single 500 ms interval; only onFinish does any work, giving the feedback time to show.
        CountDownTimer cdt = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideSelected();
                currentItemId++;
                if (currentItemId < testItems.size()) {
                    ObjectAnimator fadeOutText = ObjectAnimator.ofFloat(textCardView, "alpha", 1f, 0f);
                    fadeOutText.setDuration(300);
                    fadeOutText.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Taps stay off while the old prompt fades out.
                            setImgClickListener(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (currentItemId < test.getTestGraphicalOptions().size()) {
                                text.setText(test.getTestGraphicalOptions().get(currentItemId).getText());
                                ObjectAnimator fadeIn2 = ObjectAnimator.ofFloat(textCardView, "alpha", 0f, 1f);
                                fadeIn2.setDuration(300);
                                fadeIn2.start();
                                img.setClickable(true);
                            }
                            // Touch is turned back on after the new text is set, and also when the
                            // animation is cancelled.
                            setImgClickListener(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            setImgClickListener(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    fadeOutText.start();
                } else {
                    // After the last prompt, all answers are shown and graded.
                    notifyBottomBarGrammarAvailability();
                    setImgClickListener(false);
                    setSolved(true);
                    int rightAnswer = 0;
                    for (TestType13Item testItem : testItems) {
                        showUserAnswer(testItem);
                        rightAnswer = testItem.getChecked() == 1 ? (rightAnswer + 1) : rightAnswer;
                    }
                    // Float division keeps fractions: 3 right out of 5 gives 0.6 and passes, while
                    // 2 out of 5 gives 0.4, fails and fires WrongAnswerSelected.
                    if (rightAnswer / (float) testItems.size() >= 0.6) {
                        addTestResult(true, test.getId());
                        setStatus(TestStatus.CORRECT);
                    } else {
                        addTestResult(false, test.getId());
                        setStatus(TestStatus.INCORRECT_NO_FIXED);
                        ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                    }
                    ObjectAnimator fadeOutText = ObjectAnimator.ofFloat(textCardView, "alpha", 1f, 0f);
                    fadeOutText.setDuration(300);
                    fadeOutText.start();
                    // The checker slides up and switches to its next state so the learner can
                    // continue.
                    checker.upAnim();
                    checker.setCheckerToShowNext();
                }
            }
        };
        cdt.start();
    }

    @Click(R.id.reloadButton)
    public void tryReload() {
        AnimationHelper.alphaFadeOutAnimation(reloadButton);
        setImage();
    }

    private void hideSelected() {
        testType13Drawer.hideSelected();
    }

    private void showSelected(int index) {
        testType13Drawer.showSelected(index);
    }

    @Override
    public void showCorrectAnswer() {
        testType13Drawer.showCorrectAnswer(currentItemId);
    }

    private void showUserAnswer(TestType13Item testItem) {
        testType13Drawer.showUserAnswers(testItem);
    }

    @Override
    public void clear() {
        // Touch listener, checker and root children are cleared before the field references are
        // dropped.
        super.clear();
        if (img != null) {
            img.setOnTouchListener(null);
        }
        if (checker != null) {
            checker.clear();
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        // Drops references held in public fields
        Field[] fields = getClass().getFields();
        for (Field field : fields) {
            try {
                field.set(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
    }
}
