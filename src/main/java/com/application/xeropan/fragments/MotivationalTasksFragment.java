/*
 * Shows a speech-bubble panel whose content area grows by animation to fit one of three things: a
 * list of daily challenges, a start or close message, or a notification message. Content passed to
 * bind before the views exist is stored, and init shows it once the views are attached. bindCeo is
 * dropped if it is called before then. Each text message is bound twice. A hidden copy in
 * simpleTextViewContainer is measured after layout to find the height the bubble needs. The
 * visible copy in the bubble stays invisible while bubbleSizeAnim grows the container from its
 * current height to that target. Call the controller setters before binding, because the
 * controllers are handed to the child views only when content is bound.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.DailyChallengesDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.BubbleContentType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.ActionController;
import com.application.xeropan.presentation.BubbleBackPressController;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.presentation.MotivationalTaskInfoController;
import com.application.xeropan.views.SimpleTextView;
import com.application.xeropan.views.SimpleTextView_;
import com.application.xeropan.views.TaskView;
import com.application.xeropan.views.TaskView_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_motivational_tasks)
public class MotivationalTasksFragment extends Fragment {

    /**
     * Duration in milliseconds of every bubble resize and fade; it applies to the whole
     * AnimatorSet.
     */
    private final int ANIM_TIME = 300;

    @ViewById
    LinearLayout bubble;

    @ViewById
    LinearLayout bubbleContentContainer;

    @ViewById
    PercentRelativeLayout motivationalTasksContainer;

    @ViewById
    RelativeLayout root;

    @ViewById
    TextView completedDaysCounter;

    @ViewById
    LinearLayout counterContainer;

    @ViewById
    LinearLayout simpleTextViewContainer;

    @Bean
    public WebServerService webServerService;

    /**
     * Target height set by the layout listeners in bindCeo and in the SIMPLE branch of setView.
     * The CHALLENGE_ITEMS branch uses its own local value instead.
     */
    private int bubbleEndHeight;

    private BubbleBackPressController backPressController;
    private MotivationalController motivationalController;
    private MotivationalTaskInfoController motivationalTaskInfoController;
    private ActionController actionController;

    /**
     * Set in init. bind and bindCeo check it so they never touch the view fields before those are
     * injected.
     */
    private boolean isAfterViews = false;
    private int messageOrder = 1;
    /**
     * Screen size in pixels, read in init from the default display.
     */
    private int displayHeight;
    private int displayWidth;

    /**
     * Hidden twin of the shown message. It lives in simpleTextViewContainer and is reused across
     * calls, so its measured inner height can set the bubble's target height.
     */
    private SimpleTextView simpleTextViewForHeight;
    /**
     * Visible message view for bindCeo. It is created once and reused, which lets enableOkButton
     * reach the copy that is on screen.
     */
    private SimpleTextView ceoTextView;
    /**
     * Last task list built by setView. playAnim forwards to it while it is non-null.
     */
    private TaskView taskView;

    /**
     * Last content passed to bind, kept so init can show it if bind ran before the views were
     * ready.
     */
    private BubbleContentType bubbleContentType;
    private DailyChallengesDTO dailyChallengesDTO;

    private boolean isBubbleSizeMeasured = false;

    @AfterViews
    void init() {
        isAfterViews = true;

        // Display.getSize gives the app area in pixels; both widths below are scaled from it.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        // The integer resource is read as tenths of the screen width: a value of 8 on a 1080-pixel
        // display gives (int)(1080 * 0.8) = 864. The measuring container gets the same width, so
        // the hidden text wraps exactly like the visible text and measures the same height.
        bubbleContentContainer.getLayoutParams().width = (int) (displayWidth * (getResources().getInteger(R.integer.Bubble_percent_size) / 10.0));
        simpleTextViewContainer.getLayoutParams().width = (int) (displayWidth * (getResources().getInteger(R.integer.Bubble_percent_size) / 10.0));

        // Shows content that bind stored before the views existed. Both parts must be non-null.
        if (bubbleContentType != null && dailyChallengesDTO != null) {
            bind(bubbleContentType, dailyChallengesDTO);
        }
    }

    /**
     * Always stores the content but renders it only when the views are ready; otherwise init
     * renders it later.
     */
    public void bind(BubbleContentType bubbleContentType, DailyChallengesDTO dailyChallengesDTO) {
        this.bubbleContentType = bubbleContentType;
        this.dailyChallengesDTO = dailyChallengesDTO;

        if (isAfterViews) {
            setView(bubbleContentType, dailyChallengesDTO);
        }
    }

    /**
     * Shows a notification message in the bubble and hides the completed-days counter. Unlike
     * bind, a call made before init is dropped rather than stored.
     */
    public void bindCeo(NotificationDTO notificationDTO) {
        if (isAfterViews) {
            // Read before the content is swapped, so the animation starts from the bubble's
            // current size instead of jumping.
            final int bubbleStartHeight = bubbleContentContainer.getMeasuredHeight();
            counterContainer.setVisibility(View.GONE);

            bubbleContentContainer.removeAllViews();

            if (ceoTextView == null) {
                ceoTextView = SimpleTextView_.build(getContext());
            }
            bubbleContentContainer.addView(ceoTextView);

            // The measuring view is added to its container only once; later calls just rebind it
            // with new text.
            if (simpleTextViewForHeight == null) {
                simpleTextViewForHeight = SimpleTextView_.build(getContext());
                simpleTextViewContainer.addView(simpleTextViewForHeight);
            }

            ceoTextView.bind(notificationDTO.getMessage(), motivationalController, backPressController, notificationDTO);
            simpleTextViewForHeight.bind(notificationDTO.getMessage(), motivationalController, backPressController, notificationDTO);

            // Stays invisible while the bubble grows; bubbleSizeAnim makes it visible when the
            // animation ends.
            ceoTextView.setVisibility(View.INVISIBLE);

            // Layout happens later, so the real height is known only in a later global layout
            // pass. This listener waits for that pass.
            simpleTextViewForHeight.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            //once the bubbleContentContainer measured height is greater than zero
                            //this OnGlobalLayoutListener is removed and the bubble is animated
                            if (bubbleContentContainer.getMeasuredHeight() > 0) {

                                Log.d("view height in tree: ", String.valueOf(simpleTextViewForHeight.getMeasuredHeight()));

                                // Removed before animating, so the animation starts only once even
                                // though layout passes keep coming, including the ones the resize
                                // itself causes.
                                XActivity.removeOnGlobalLayoutListener(simpleTextViewForHeight, this);

                                // Target height is the hidden twin's measured inner content height
                                // plus a fixed padding dimension. For example, 240 px of text plus
                                // 60 px of padding gives 300 px.
                                bubbleEndHeight = simpleTextViewForHeight.getInnerContentMeasuredHight() + (int) getResources().getDimension(R.dimen.MotivationalTasksFragment_additional_height);

                                bubbleSizeAnim(bubbleStartHeight, bubbleEndHeight, ceoTextView);

                                // Made visible only after measuring, so the panel appears with its
                                // content ready.
                                motivationalTasksContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Renders content by type and animates the bubble to fit. It does nothing when the fragment
     * has no context, that is, when it is not attached. responseDTO must be non-null.
     */
    public void setView(final BubbleContentType bubbleContentType, DailyChallengesDTO responseDTO) {
        if (getContext() != null) {

            switch (bubbleContentType) {
                case CHALLENGE_ITEMS: {
                    counterContainer.setVisibility(View.VISIBLE);
                    completedDaysCounter.setText(getResources().getString(R.string.completed_days_counter, String.valueOf(responseDTO.getCompletedDaysCount())));

                    // Fixed height for three task rows plus the header and padding, whatever
                    // number of challenges the DTO holds. For example, 50 px rows, a 40 px header
                    // and 20 px of padding give 3*50+40+20 = 210. This local hides the field of
                    // the same name.
                    final int bubbleEndHeight = (int) (3 * getResources().getDimension(R.dimen.TaskItemView_height) + getResources().getDimension(R.dimen.TaskView_header_height) + getResources().getDimension(R.dimen.MotivationalTasksFragment_additional_height));

                    // Old content is cleared before new content is added, so the bubble never
                    // holds two content views.
                    bubbleContentContainer.removeAllViews();

                    // A new task view is built on each call, and the field is replaced so playAnim
                    // targets the current one.
                    taskView = TaskView_.build(getContext());
                    taskView.bind(responseDTO.getDailyChallenges(), motivationalController, motivationalTaskInfoController, actionController);

                    bubbleContentContainer.addView(taskView);

                    // No measuring wait is needed here, because the target height comes straight
                    // from dimensions.
                    bubbleSizeAnim(bubbleContentContainer.getMeasuredHeight(), bubbleEndHeight, taskView);

                    isBubbleSizeMeasured = false;
                }
                break;

                case SIMPLE: {
                    counterContainer.setVisibility(View.GONE);

                    bubbleContentContainer.removeAllViews();

                    if (simpleTextViewForHeight == null) {
                        simpleTextViewForHeight = SimpleTextView_.build(getContext());
                        simpleTextViewContainer.addView(simpleTextViewForHeight);
                    }

                    // A fresh visible view is built on each call. The listener below checks this
                    // view's parent to tell whether it was replaced before measuring finished.
                    final SimpleTextView simpleTextView = SimpleTextView_.build(getContext());

                    // The start message takes priority over the close message. When both are null,
                    // neither view is rebound, so the measuring view keeps its previous text.
                    if (responseDTO.getStartMessage() != null) {
                        simpleTextView.bind(responseDTO.getStartMessage(), motivationalController, backPressController, null);
                        simpleTextViewForHeight.bind(responseDTO.getStartMessage(), motivationalController, backPressController, null);
                    } else if (responseDTO.getCloseMessage() != null) {
                        simpleTextView.bind(responseDTO.getCloseMessage(), motivationalController, backPressController, null);
                        simpleTextViewForHeight.bind(responseDTO.getCloseMessage(), motivationalController, backPressController, null);
                    }

                    simpleTextView.setVisibility(View.INVISIBLE);

                    bubbleContentContainer.addView(simpleTextView);

                    Log.d("view height: ", String.valueOf(simpleTextView.getMeasuredHeight()));

                    // Read now, before the next layout pass changes anything.
                    final int bubbleStartHeight = bubbleContentContainer.getMeasuredHeight();

                    simpleTextViewForHeight.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener()
                            {
                                @Override
                                public void onGlobalLayout()
                                {
                                    //once the simpleTextView has been measured this OnGlobalLayoutListener
                                    //is removed and the bubble is animated
                                    Log.d("view height in tree: ", String.valueOf(simpleTextViewForHeight.getMeasuredHeight()));

                                    // If a later setView or bindCeo has already removed this view,
                                    // the listener only unregisters itself and skips animating the
                                    // old content.
                                    if (simpleTextView.getParent() == null) {
                                        XActivity.removeOnGlobalLayoutListener(simpleTextViewForHeight, this);
                                    } else if (simpleTextView.getMeasuredHeight() != 0) {

                                        Log.d("sTextViewForHeight: ", String.valueOf(simpleTextViewForHeight.getInnerContentMeasuredHight()));

                                        XActivity.removeOnGlobalLayoutListener(simpleTextViewForHeight, this);

                                        // Adds a small gap dimension on top of the bindCeo
                                        // formula, so plain messages get slightly more room.
                                        bubbleEndHeight = simpleTextViewForHeight.getInnerContentMeasuredHight()
                                                + (int) getResources().getDimension(R.dimen.MotivationalTasksFragment_additional_height)
                                                + (int) getResources().getDimension(R.dimen.gap_small);

                                        bubbleSizeAnim(bubbleStartHeight, bubbleEndHeight, simpleTextView);
                                    }
                                }
                            }
                    );
                }
                break;
            }

            // Shown at once for both types, even though the text case animates only after
            // measuring.
            motivationalTasksContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the container height and fades the view's alpha from 0 to 1 together over ANIM_TIME,
     * then makes the view visible at the end. Heights are in pixels; a start of 0 grows the bubble
     * from collapsed.
     */
    public void bubbleSizeAnim(int bubbleStartHeight, int bubbleEndHeight, final View animatedView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>();

        ValueAnimator bubbleSizeAnimValueAnimators = ValueAnimator.ofInt(bubbleStartHeight, bubbleEndHeight);
        bubbleSizeAnimValueAnimators.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields whole values between the two heights. Each frame writes the value
                // into the container's layout params, so once the animation ends the container
                // keeps a fixed height equal to the end value instead of wrapping its content.
                int value = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = bubbleContentContainer.getLayoutParams();

                layoutParams.height = value;
                bubbleContentContainer.setLayoutParams(layoutParams);

                bubbleContentContainer.requestLayout();
            }
        });

        animatorList.add(bubbleSizeAnimValueAnimators);

        ObjectAnimator animatedViewAlphaAnimValueAnimators = ObjectAnimator.ofFloat(animatedView, "alpha", 0f, 1f);
        animatorList.add(animatedViewAlphaAnimValueAnimators);

        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reveals the content view that setView or bindCeo left INVISIBLE.
                animatedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void setBackPressController(BubbleBackPressController backPressController) {
        this.backPressController = backPressController;
    }

    public void setMotivationalController(MotivationalController motivationalController) {
        this.motivationalController = motivationalController;
    }

    public void setMotivationalTaskInfoController(MotivationalTaskInfoController motivationalTaskInfoController) {
        this.motivationalTaskInfoController = motivationalTaskInfoController;
    }

    public void setActionController(ActionController actionController) {
        this.actionController = actionController;
    }

    /**
     * Acts only on the last task list, and does nothing before any CHALLENGE_ITEMS content has
     * been shown.
     */
    public void playAnim() {
        if (taskView != null)
            taskView.playAnim();
    }

    /**
     * Hides the whole bubble but keeps its space in the layout. The views must already be
     * injected.
     */
    public void setBubbleInvisible() {
        bubble.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing until bindCeo has created the message view.
     */
    public void enableOkButton() {
        if (ceoTextView != null)
            ceoTextView.enableOkButton();
    }
}
