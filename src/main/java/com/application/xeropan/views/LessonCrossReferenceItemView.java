/*
 * Shows one cross-referenced lesson row with its name and a play button, plus a lock icon and coin
 * price while the lesson is locked. bind fills the row from a view model and installs the play
 * click handler. An unlocked row plays a press animation and forwards the click to the caller's
 * listener. A locked, priced row starts a purchase and, when the purchase is valid, plays the
 * unlock animation and forwards the click. playUnlockAnimation shrinks and restores the play icon,
 * fades the lock, grows and fades the coins, then hides both and marks the row unlocked; later
 * clicks are decided by the isUnlocked field, not by the model.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.billing.PaymentManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.interfaces.PaymentCallback;
import com.application.xeropan.models.dto.PurchaseDTO;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_lesson_cross_reference_list_item)
public class LessonCrossReferenceItemView extends RelativeLayout {
    /**
     * Application instance injected by the generated subclass; it supplies the error handler.
     */
    @App
    CodeYardApplication app;

    @ViewById
    TextView text;
    @ViewById
    TextView coinValue;
    @ViewById
    ImageView lock;
    @ViewById
    ImageView play;
    @ViewById
    ImageView coinIcon;
    @ViewById
    LinearLayout coinContainer;

    private CrossReferenceItemVM model;
    /**
     * Unlock state read by the click handler; set from the model in bind and again when the unlock
     * animation ends.
     */
    private boolean isUnlocked;
    private PaymentManager paymentManager;

    public LessonCrossReferenceItemView(Context context) {
        super(context);
    }

    public LessonCrossReferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonCrossReferenceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21 onward.
     */
    @TargetApi(21)
    public LessonCrossReferenceItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(final CrossReferenceItemVM crossReferenceItemVM, final PaymentManager paymentManager, final View.OnClickListener clickListener) {
        model = crossReferenceItemVM;
        this.paymentManager = paymentManager;

        text.setText(crossReferenceItemVM.getName());
        lock.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.icon_grammar_lock, R.dimen.evaluationSkillPlayCirce));
        play.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.icon_grammar_list_item, getResources().getDimension(R.dimen.evaluationSkillPlayCirce)));
        coinIcon.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.coin, R.dimen.evaluationGrammarCoinSize));
        if (crossReferenceItemVM.isUnlocked()) {
            coinContainer.setVisibility(GONE);
        }
        else {
            // Rows can be rebound, so the locked branch resets visibility, alpha and scale that an
            // earlier unlock animation changed (lock alpha 0, coin scale 2).
            lock.setVisibility(VISIBLE);
            lock.setAlpha(1f);
            lock.setScaleX(1f);
            lock.setScaleY(1f);
            coinContainer.setVisibility(VISIBLE);
            coinContainer.setAlpha(1f);
            coinContainer.setScaleX(1f);
            coinContainer.setScaleY(1f);
            coinIcon.setVisibility(VISIBLE);
            coinValue.setText(String.valueOf(crossReferenceItemVM.getPricing().getPrice()));
        }

        // A price of 0 replaces the coin icon and number with a free label, whether or not the row
        // is locked.
        if (crossReferenceItemVM.getPricing() != null && crossReferenceItemVM.getPricing().getPrice() == 0) {
            coinIcon.setVisibility(GONE);
            coinValue.setText(getContext().getString(R.string.lesson_start_cross_reference_free));
        }

        isUnlocked = crossReferenceItemVM.isUnlocked();
        // Already-unlocked models also play the unlock animation on every bind, and that animation
        // is what hides their lock icon.
        if (isUnlocked) playUnlockAnimation();

        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, so once a purchase's unlock animation has finished, the next
                // click takes this path without a rebind.
                if (isUnlocked) {
                    onTouchAnimation();
                    if (clickListener != null) clickListener.onClick(LessonCrossReferenceItemView.this);
                }
                else {
                    if (crossReferenceItemVM.getPricing().getPrice() != 0) {
                        // The cast requires the view's context to be an XActivity.
                        paymentManager.buy((XActivity) getContext(), crossReferenceItemVM.getPricing().getTradableContentId(), new PaymentCallback<PurchaseDTO>() {
                            @Override
                            public void success(PurchaseDTO purchaseDTO, Response response) {
                                // A valid purchase unlocks the row and opens the lesson at once,
                                // an invalid one reports its errors, and a null result does
                                // nothing.
                                if (purchaseDTO != null && purchaseDTO.isValid()) {
                                    playUnlockAnimation();
                                    if (clickListener != null) clickListener.onClick(LessonCrossReferenceItemView.this);
                                }
                                else if (purchaseDTO != null) {
                                    app.getErrorHandler().failure(getContext(), new XErrorContainer(purchaseDTO.getErrors()));
                                }
                            }

                            @Override
                            public void paymentFailure(PurchaseDTO errorDTO) {

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                app.getErrorHandler().failure(getContext(), error, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The retry clicks play again, which repeats the purchase
                                        // while the row is still locked.
                                        play.performClick();
                                    }
                                });
                            }
                        });
                    }
                    else {
                        // A locked free row only plays the press animation and does not forward
                        // the click.
                        onTouchAnimation();
                    }
                }
            }
        });
    }

    /**
     * The play and lock animators last 200 ms each; the coin animators set no duration and so use
     * ValueAnimator's default of 300 ms.
     */
    public void playUnlockAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator playAnimatorScaleXDown = ObjectAnimator.ofFloat(play, "scaleX", 1f, 0.7f);
        playAnimatorScaleXDown.setInterpolator(new DecelerateInterpolator());
        playAnimatorScaleXDown.setDuration(200);

        ObjectAnimator playAnimatorScaleYDown = ObjectAnimator.ofFloat(play, "scaleY", 1f, 0.7f);
        playAnimatorScaleYDown.setInterpolator(new DecelerateInterpolator());
        playAnimatorScaleYDown.setDuration(200);

        ObjectAnimator playAnimatorScaleXUp = ObjectAnimator.ofFloat(play, "scaleX", 0.7f, 1f);
        playAnimatorScaleXUp.setInterpolator(new AccelerateInterpolator());
        playAnimatorScaleXUp.setDuration(200);

        ObjectAnimator playAnimatorScaleYUp = ObjectAnimator.ofFloat(play, "scaleY", 0.7f, 1f);
        playAnimatorScaleYUp.setInterpolator(new AccelerateInterpolator());
        playAnimatorScaleYUp.setDuration(200);

        ObjectAnimator lockAnimationScaleXDown = ObjectAnimator.ofFloat(lock, "scaleX", 1f, 0.7f);
        lockAnimationScaleXDown.setInterpolator(new DecelerateInterpolator());
        lockAnimationScaleXDown.setDuration(200);

        ObjectAnimator lockAnimationScaleYDown = ObjectAnimator.ofFloat(lock, "scaleY", 1f, 0.7f);
        lockAnimationScaleYDown.setInterpolator(new DecelerateInterpolator());
        lockAnimationScaleYDown.setDuration(200);

        ObjectAnimator lockAnimationFade = ObjectAnimator.ofFloat(lock, "alpha", 1f, 0f);
        lockAnimationFade.setInterpolator(new DecelerateInterpolator());
        lockAnimationFade.setDuration(200);

        ObjectAnimator coinAnimationScaleX = ObjectAnimator.ofFloat(coinContainer, "scaleX", 1f, 2f);
        coinAnimationScaleX.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator coinAnimationScaleY = ObjectAnimator.ofFloat(coinContainer, "scaleY", 1f, 2f);
        coinAnimationScaleY.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator coinFadeOutOBject = ObjectAnimator.ofFloat(coinContainer, "alpha", 1f, 0f);
        coinFadeOutOBject.setInterpolator(new DecelerateInterpolator());

        // First phase: the lock and play icons shrink to 0.7 together.
        animatorSet.play(lockAnimationScaleXDown).with(lockAnimationScaleYDown).with(playAnimatorScaleXDown).with(playAnimatorScaleYDown);
        // Second phase, after the shrink: play grows back to 1 while the lock fades out, finishing
        // at 400 ms.
        animatorSet.play(playAnimatorScaleYUp).with(playAnimatorScaleXUp).with(lockAnimationFade).after(playAnimatorScaleXDown);
        // The coins scale to 2x and fade from the start, running alongside the first phase.
        animatorSet.play(coinAnimationScaleX).with(coinAnimationScaleY).with(coinFadeOutOBject);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after every animator has ended, around 400 ms; it removes the lock and
                // coins from layout and sends later clicks down the unlocked path.
                coinContainer.setVisibility(GONE);
                lock.setVisibility(GONE);
                isUnlocked = true;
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

    public void onTouchAnimation() {
        AnimationHelper.push(play).start();
    }

    public CrossReferenceItemVM getModel() {
        return model;
    }

    public TextView getText() {
        return text;
    }
}
