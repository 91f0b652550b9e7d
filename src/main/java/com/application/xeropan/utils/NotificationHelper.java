/*
 * Shows in-app notifications one at a time, either as a centered alert dialog or as a top info
 * bar, and keeps a first-in-first-out backlog of items still to show. A showMessage overload
 * stores the caller's context, chooses the item and calls showInfoDialog or showInfoBar; both
 * build their views from that stored context, so one of these calls must come first. Button,
 * swipe, back and timer events go through okCallback, cancelCallback or closeCallback, which call
 * closeDialogs and then usually showAnotherMessage. That posts showMessage(context, isOnlyPushes)
 * one second later to pull the next queued item. The isShowing and buttonClicked flags are shared
 * across these paths, so each close queues at most one follow-up.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.NewProfileActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ShopActivity_;
import com.application.xeropan.ShopFreeItemsActivity_;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.views.AutoResizeTextView;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Singleton scope means one instance holds the queue and the flags across all screens, while the
 * context field is replaced by each accepted showMessage call.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NotificationHelper {

    /**
     * Last non-Application context passed in; every dialog and bar inflates from it, and
     * stopNotifications sets it to null, after which chained showMessage calls only log.
     */
    Context context;
    @App
    public CodeYardApplication app;
    @Bean
    public WebServerService webServerService;
    /**
     * Item on screen or last chosen; okCallback routes by its type and closeCallback logs it.
     */
    NotificationDTO notification;
    /**
     * Last dialog built by showInfoDialog; closeDialogs cancels it only while it is showing.
     */
    AlertDialog infoDialog;
    /**
     * Declared as a Queue but cast to LinkedList for index access in showMessage and
     * addMessageToFistPlace, so it must stay a LinkedList.
     */
    private Queue<NotificationDTO> notifications = new LinkedList<>();
    /**
     * Set by a button path that already chains the next message, so the closeCallback fired by the
     * resulting cancel only resets flags instead of chaining a second time.
     */
    private boolean buttonClicked = false;
    /**
     * True while a dialog or bar counts as on screen; the showMessage overloads queue or skip
     * while it is set, and closeDialogs clears it.
     */
    private boolean isShowing = false;
    /**
     * Mode from the last showMessage(Context, boolean) call, reused by showAnotherMessage and by
     * okCallback's default branch.
     */
    private boolean isOnlyPushes = false;
    /**
     * A new Timer is made for each info bar, and the previous one is cancelled so that its pending
     * close task does not hit the newer bar.
     */
    private Timer infoBarTimer;
    private TimerTask closeTask;

    Dialog infoBarDialog;

    /**
     * Pulls the queue head. With pushOnly, the head is taken only if it is a push, so a queue
     * [non-push, push] shows nothing and stays unchanged. An Application context is refused and
     * logged to Crashlytics, because dialogs need a window-bearing context.
     */
    @UiThread
    public void showMessage(Context context, boolean pushOnly) {
        if (context != null && !(context instanceof Application)) {
            this.context = context;
            isOnlyPushes = pushOnly;
            if (isOnlyPushes) {
                if (notifications.size() > 0 && ((LinkedList<NotificationDTO>) notifications).get(0).isPush()) {
                    notification = notifications.poll();
                } else {
                    notification = null;
                }
            } else {
                notification = notifications.poll();
            }

            if (notification != null) {
                // A busy screen sends the polled item to the tail, so order shifts: with queue [A,
                // B] and a dialog on screen, A is polled and re-added, giving [B, A].
                if (isShowing) {
                    notifications.add(notification);
                } else {
                    // Set before building; showInfoDialog clears it again if the window token is
                    // bad.
                    isShowing = true;
                    if (notification.getType().isDialog())
                        showInfoDialog(notification, null, null);
                    else
                        try {
                            // Errors while building the bar are printed and not rethrown to the
                            // caller.
                            showInfoBar(notification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

            }
        } else {
            Crashlytics.log(Log.ERROR, "Xeropan", "showMessage with Application context error");
        }
    }

    /**
     * Shows the given item only when nothing is on screen; otherwise it is dropped, not queued.
     * closeDialogs runs first, which also clears the app's error-message flag.
     */
    @UiThread
    public void showMessageOnce(Context context, final NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        if (context != null && !(context instanceof Application)) {
            this.context = context;
            if (!isShowing) {
                closeDialogs();
                this.notification = notification;
                isShowing = true;
                if (notification.getType().isDialog())
                    showInfoDialog(notification, okCallback, cancelCallback);
                else
                    try {
                        showInfoBar(notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else {
            Crashlytics.log(Log.ERROR, "Xeropan", "showMessageOnce notification with Application context error: " + notification.getType());
        }
    }

    /**
     * Both callbacks reach the dialog; an info bar ignores them and uses its own tap and close
     * routing.
     */
    @UiThread
    public void showMessage(Context context, NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        if (context != null && !(context instanceof Application)) {
            this.context = context;
            // This overload leaves isShowing as it is, and it queues at the tail when busy.
            if (isShowing) {
                notifications.add(notification);
            } else {
                this.notification = notification;
                if (notification.getType().isDialog())
                    showInfoDialog(notification, okCallback, cancelCallback);
                else
                    try {
                        showInfoBar(notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else {
            Crashlytics.log(Log.ERROR, "Xeropan", "showMessage notification plus callbacks with Application context error: " + notification.getType());
        }
    }

    /**
     * closeDialogs runs before the isShowing check, so the check passes and whatever is on screen
     * is replaced; the item is never queued. The empty cancel listener is non-null, so the cancel
     * button closes without chaining, back-cancel only closes, and the cancel text gets the
     * popupButton colour.
     */
    @UiThread
    public void showMessage(Context context, final NotificationDTO notification) {
        if (context != null && !(context instanceof Application)) {
            this.context = context;
            this.notification = notification;
            closeDialogs();
            if (!isShowing) {
                if (notification.getType().isDialog())
                    showInfoDialog(notification, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                else
                    try {
                        showInfoBar(notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else {
            Crashlytics.log(Log.ERROR, "Xeropan", "showMessage notification with Application context error: " + notification.getType());
        }
    }

    /**
     * The caller's listener fills the cancel slot and the ok slot stays null. So the OK button
     * routes by type through okCallback, and the second button closes the dialog, then runs the
     * caller's listener.
     */
    @UiThread
    public void showMessage(Context context, final NotificationDTO notification, final View.OnClickListener okCallback) {
        if (context != null && !(context instanceof Application)) {
            this.context = context;
            this.notification = notification;
            closeDialogs();
            if (!isShowing) {
                if (notification.getType().isDialog())
                    showInfoDialog(notification, null, okCallback);
                else
                    try {
                        showInfoBar(notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else {
            Crashlytics.log(Log.ERROR, "Xeropan", "showMessage notification with Application context error: " + notification.getType());
        }
    }

    /**
     * Puts the item at the head so the next showMessage(Context, boolean) picks it first; it shows
     * nothing by itself.
     */
    public void addMessageToFistPlace(NotificationDTO notification) {
        ((LinkedList<NotificationDTO>) notifications).add(0, notification);
    }

    /**
     * Builds and shows an alert dialog at 70% of the screen width, so 1080 px gives 756 px, using
     * the stored context. The OK button goes through onClickHandleAndDisableCancelCallback. The
     * cancel button and cancel events close the dialog and then either chain the next message or
     * call the caller's listener, depending on which callbacks are null.
     */
    public AlertDialog showInfoDialog(NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        int width = (int) (0.7 * context.getResources().getDisplayMetrics().widthPixels);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
        infoDialog = new AlertDialog.Builder(context).create();
        infoDialog.getWindow().setWindowAnimations(R.style.alertDialogAnim);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        LinearLayout iconContainer = (LinearLayout) view.findViewById(R.id.iconContainer);
        TextView message = (TextView) view.findViewById(R.id.message);
        final TextView okText = (TextView) view.findViewById(R.id.okText);
        final TextView cancelText = (TextView) view.findViewById(R.id.cancelText);

        // The icon string is resolved to a drawable by UiUtils; with no icon the whole container
        // is hidden.
        if (notification.getIcon() != null)
            icon.setImageResource(UiUtils.getDrawableResName(context, notification.getIcon()));
        else
            iconContainer.setVisibility(View.GONE);
        // The message is parsed as HTML, so tags in it render as formatting.
        message.setText(Html.fromHtml(notification.getMessage()));
        okText.setText(notification.getOkText());
        // Only a cancel listener given: the cancel text is recoloured with popupButton.
        if (okCallback == null && cancelCallback != null) {
            cancelText.setTextColor(context.getResources().getColor(R.color.popupButton));
        }
        // A null cancel text hides the second button entirely.
        if (notification.getCancelText() != null)
            cancelText.setText(notification.getCancelText());
        else
            cancelText.setVisibility(View.GONE);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHandleAndDisableCancelCallback(okCallback, okText);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the flag makes the closeCallback fired by the dialog's cancel
                // listener skip chaining, since cancelCallback() already posts the next message.
                if (cancelCallback == null) {
                    buttonClicked = true;
                    cancelCallback();
                } else {
                    // The dialog is closed before the caller's listener runs; no next message is
                    // chained here.
                    closeDialogs();
                    cancelCallback.onClick(cancelText);
                }
            }
        });


        // Back, outside touches and closeDialogs' own cancel() all land here. With only a cancel
        // listener it just closes. With no cancel listener it defers to closeCallback, which
        // chains unless a button set buttonClicked. With both listeners it closes and calls the
        // cancel listener with a null view.
        infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (okCallback == null && cancelCallback != null)
                    closeDialogs();
                else if (cancelCallback == null)
                    closeCallback();
                else {
                    closeDialogs();
                    cancelCallback.onClick(null);
                }
            }
        });
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only the height is taken from these attributes; the width is replaced by the 70% value.
        WindowManager.LayoutParams params = infoDialog.getWindow().getAttributes();
        // AlertDialog installs its own content when shown, so the custom view is set after show()
        // to replace it.
        try {
            infoDialog.show();
            infoDialog.setContentView(view);
            infoDialog.getWindow().setLayout(width, params.height);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            isShowing = false;
        }

        return infoDialog;
    }

    /**
     * Each view the factory makes is a centered white AutoResizeTextView sized between text_micro
     * and text_medium; the in and out animations play on every setText change.
     */
    private void setupTextSwitcher(TextSwitcher levelCounter) {
        levelCounter.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {

                AutoResizeTextView textView = new AutoResizeTextView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                textView.setMaxTextSize(context.getResources().getDimension(R.dimen.text_medium));
                textView.setMinTextSize(context.getResources().getDimension(R.dimen.text_micro));
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setLayoutParams(params);
                textView.resizeText();
                textView.setGravity(Gravity.CENTER);
                return textView;

            }
        });
        levelCounter.setInAnimation(context, R.anim.level_up_image_swither_in);
        levelCounter.setOutAnimation(context, R.anim.level_up_image_swither_out);
    }

    /**
     * Builds a non-modal bar across 98% of the screen width, so 1080 px gives 1058 px, anchored at
     * the top. Swiping dismisses it, tapping routes through okCallback, and a timer cancels it
     * after ten seconds. It uses the stored context, so a showMessage call must have set one.
     */
    public Dialog showInfoBar(NotificationDTO notification) throws IllegalArgumentException {
        // This closes any dialog or bar still on screen and clears the app's error-message flag.
        // isShowing is then set again, as the new bar is on screen.
        clear();
        isShowing = true;
        int width = (int) (0.98 * context.getResources().getDisplayMetrics().widthPixels);
        final View leveUpbarDialogView = LayoutInflater.from(context).inflate(R.layout.view_info_bar, null);
        infoBarDialog = new Dialog(context, R.style.NotificationDialog);
        infoBarDialog.getWindow().setWindowAnimations(R.style.infoBarAnim);
        final ImageView icon = (ImageView) leveUpbarDialogView.findViewById(R.id.icon);
        TextView message = (TextView) leveUpbarDialogView.findViewById(R.id.message);
        TextView title = (TextView) leveUpbarDialogView.findViewById(R.id.title);
        final TextSwitcher levelCounter = (TextSwitcher) leveUpbarDialogView.findViewById(R.id.levelCounter);
        final FrameLayout levelCounterContainer = (FrameLayout) leveUpbarDialogView.findViewById(R.id.levelCounterContainer);

        // canDismiss accepts every swipe; a dismiss hides the view and runs closeCallback, which
        // chains the next message unless a tap set buttonClicked.
        SwipeDismissTouchListener swipeDismissTouchListener = new SwipeDismissTouchListener(infoBarDialog.getWindow().getDecorView(), null,
                new SwipeDismissTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(Object token) {
                        return true;
                    }

                    @Override
                    public void onDismiss(View view, Object token) {
                        leveUpbarDialogView.setVisibility(View.GONE);
                        closeCallback();
                    }
                });
        leveUpbarDialogView.setOnTouchListener(swipeDismissTouchListener);

        // The counter starts one below the achieved level and switches after a second: for level 5
        // it shows 4, then pulses and shows 5.
        if (notification.getType().equals(NotificationType.LEVEL_UP)) {
            final int from = notification.getAchievedLevel() - 1;
            final int to = notification.getAchievedLevel();
            setupTextSwitcher(levelCounter);
            levelCounter.setText(String.valueOf(from));
            levelCounter.setVisibility(View.VISIBLE);
            levelCounterContainer.setVisibility(View.VISIBLE);
            final Animation levelUpAnim = AnimationUtils.loadAnimation(context, R.anim.level_up_indicator_pulse);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    levelCounterContainer.startAnimation(levelUpAnim);
                    levelCounter.setText(String.valueOf(to));
                }
            };
            handler.postDelayed(runnable, 1000);
        } else {
            levelCounter.setVisibility(View.GONE);
            levelCounterContainer.setVisibility(View.GONE);
        }

        // A profile URL wins over the icon name. The image loads asynchronously and is set as a
        // circular bitmap when complete; a failed or cancelled load leaves the icon as the layout
        // defines it.
        if (notification.getProfUrl() != null) {
            String url = notification.getProfUrl();
            ImageLoader.getInstance().loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    icon.setImageBitmap(UiUtils.getCircularBitmap(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            if (notification.getIcon() != null)
                icon.setImageResource(UiUtils.getDrawableResName(context, notification.getIcon()));
            else
                icon.setVisibility(View.GONE);
        }

        title.setText(notification.getTitle());
        message.setText(Html.fromHtml(notification.getMessage()));

        infoBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = infoBarDialog.getWindow().getAttributes();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the bar reach the screen below it.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // leave room for the status bar above the info bar content
        leveUpbarDialogView.setPadding(leveUpbarDialogView.getPaddingLeft(), getStatusBarHeight(context), leveUpbarDialogView.getPaddingRight(), leveUpbarDialogView.getPaddingBottom());
        infoBarDialog.getWindow().setAttributes(params);

        infoBarDialog.setContentView(leveUpbarDialogView);

        // A tap sets the flag so the closeCallback fired when okCallback cancels the bar only
        // resets state, since okCallback already chains the next message.
        leveUpbarDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked = true;
                okCallback();
            }
        });

        // Reached from the timer, the back key and closeDialogs; closeCallback decides whether to
        // chain.
        infoBarDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCallback();
            }
        });

        try {
            // Show errors are printed and the method continues, still starting the close timer.
            infoBarDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The width is applied after show() so that it sets the size of the window now on screen.
        infoBarDialog.getWindow().setLayout(width, params.height);

        // Stops the previous bar's pending close task so that it cannot cancel this bar early.
        if (infoBarTimer != null) {
            infoBarTimer.cancel();
            infoBarTimer.purge();
        }
        infoBarTimer = new Timer();
        // Runs on the Timer's own thread, not the main thread, and reads infoBarDialog when it
        // fires.
        closeTask = new TimerTask() {

            @Override
            public void run() {
                infoBarDialog.cancel();
            }
        };
        infoBarTimer.schedule(closeTask, 10000);

        return infoBarDialog;
    }

    /**
     * Closes what is on screen and posts the next queued item for one second later.
     */
    @UiThread
    void cancelCallback() {
        if (notification != null)
            Log.d("CANCEL", notification.toString());
        closeDialogs();
        showAnotherMessage();
    }

    /**
     * Removing the cancel listener first keeps the cancel() in closeDialogs from reaching
     * closeCallback. With no listener, the click routes by type via okCallback, which chains the
     * next message. With a listener, that listener runs and then the dialog closes, with nothing
     * chained.
     */
    @UiThread
    public void onClickHandleAndDisableCancelCallback(View.OnClickListener okCallback, View okText) {
        if (infoDialog != null)
            infoDialog.setOnCancelListener(null);
        if (okCallback == null) {
            buttonClicked = false;
            okCallback();
        } else {
            okCallback.onClick(okText);
            closeDialogs();
        }
    }

    /**
     * Closes first, then acts only once the first tutorial flow is over; before that nothing
     * follows and no next message is posted. Each known type opens its screen, and the default
     * branch tries the queue at once. showAnotherMessage then posts a further attempt one second
     * later.
     */
    @UiThread
    void okCallback() {
        closeDialogs();
        if (TutorialManager_.getInstance_(context).isOverFirstTutorialFlow()) {
            if (notification != null) {
                switch (notification.getType()) {
                    case RANDOM_TEST:
                        // Practice opens only when a stored user exists, using the current island
                        // as its id.
                        if (app.getStoredUser() != null) {
                            ContentActivity_.intent(context).title(context.getString(R.string.gameHudItem_PRACTICE)).lessonType(LessonType.EXERCISE).id(app.getCurrentIsland()).start();
                        }
                        break;
                    case LEVEL_UP:
                        NewProfileActivity_.intent(context).start();
                        break;
                    case NEW_DISCOUNTS:
                        ShopActivity_.intent(context).start();
                        break;
                    case RATE_APPLICATION:
                        final String appPackageName = context.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + appPackageName));
                        context.startActivity(intent);
                        break;
                    case NOT_ENOUGH_COIN:
                        ShopActivity_.intent(context).start();
                        break;
                    case INVITE_FRIEND:
                        ContactListActivity_.intent(context).showProfileIsAllowed(true).start();
                        break;
                    case ACHIEVEMENT_UNLOCKED:
                    case ACHIEVEMENT_GROUP_COMPLETED:
                        NewProfileActivity_.intent(context).start();
                        break;
                    case FREE_COINS:
                        ShopFreeItemsActivity_.intent(context).start();
                        break;
                    case FILL_SURVEY:
                        // The survey is marked completed before its page opens, whether or not the
                        // user finishes it.
                        app.getSettings().setSurveyCompleted(true);
                        SimpleWebViewActivity_.intent(context).title(context.getString(R.string.survey)).url(context.getString(R.string.googleFormsSurveyUrl)).start();
                        break;
                    case AD_FREE:
                        ShopActivity_.intent(context).start();
                        break;
                    case SOMEBODY_FOLLOW_YOU:
                        // CLEAR_TOP with NEW_TASK reuses an existing contact list in the stack
                        // instead of stacking another one.
                        ContactListActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).showProfileIsAllowed(true).start();
                        break;
                    case NEW_FRIEND_LOGIN:
                        ContactListActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).showProfileIsAllowed(true).start();
                        break;
                    default:
                        showMessage(context, isOnlyPushes);
                        break;
                }
            }
            // Runs after every branch, and also when notification is null.
            showAnotherMessage();
        }
    }


    /**
     * If a button path set buttonClicked, that path already chained the next message, so only the
     * flags reset. Otherwise the close came from back, swipe or the timer, and it closes and
     * chains.
     */
    @UiThread
    void closeCallback() {
        if (buttonClicked) {
            buttonClicked = false;
            isShowing = false;
        } else {
            if (notification != null)
                Log.d("CLOSE", notification.toString());
            closeDialogs();
            showAnotherMessage();
        }
    }

    /**
     * Each cancel() here fires that dialog's cancel listener. The flags are reset even when
     * nothing was showing.
     */
    private void closeDialogs() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.cancel();
        }
        if (infoBarDialog != null && infoBarDialog.isShowing()) {
            infoBarDialog.cancel();
        }
        isShowing = false;
        app.setErrorMessageIsShowing(false);
    }

    /**
     * Each call posts a delayed task to the main thread. One second later it pulls the next
     * queued item, using whatever context and push-only mode are current then.
     */
    private void showAnotherMessage() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                showMessage(context, isOnlyPushes);
            }
        };
        // The main Looper is used so this works from any calling thread, the Timer's included.
        new Handler(Looper.getMainLooper()).postDelayed(task, 1000);
    }

    /**
     * Appends without showing; a later showMessage(Context, boolean) displays it.
     */
    public void addNotification(NotificationDTO notification) {
        notifications.add(notification);
    }

    /**
     * Returns a preset for the listed types and null for any other type. Icons are passed as names
     * that UiUtils resolves to drawables at show time. The five-argument form passes a null title.
     */
    public NotificationDTO build(Context context, NotificationType type) {
        NotificationDTO notification = null;
        switch (type) {
            case AD_FREE:
                notification = new NotificationDTO(type, "no_ads", context.getString(R.string.bored_ads), context.getString(R.string.shop_buy_adfree));
                break;

            case INVITATION_COMPLETED:
                notification = new NotificationDTO(type, "coin_pakk4", context.getResources().getString(R.string.popup_INVITATION_COMPLETED_description), null, context.getResources().getString(R.string.popup_INVITATION_COMPLETED_ok));
                break;

            case PREREQUISITE_NOT_COMPLETED:
                notification = new NotificationDTO(type, "tul_konnyu_volt_a_teszt", context.getResources().getString(R.string.popup_PREREQUISITE_NOT_COMPLETED_decription), null, context.getResources().getString(R.string.popup_PREREQUISITE_NOT_COMPLETED_ok));
                break;

            case ISLAND_LOCKED:
                notification = new NotificationDTO(type, "tul_konnyu_volt_a_teszt", context.getResources().getString(R.string.popup_ISLAND_LOCKED_decription), null, context.getResources().getString(R.string.popup_ISLAND_LOCKED_ok));
                break;

            case AD_COLONY_FAILED:
                // A null icon hides the icon container in a dialog and the icon in a bar.
                notification = new NotificationDTO(type, null, context.getResources().getString(R.string.AdColony_Failed), null, context.getResources().getString(R.string.ok));
                break;
            case HUD_STAR_INFO:
                notification = new NotificationDTO(NotificationType.HUD_STAR_INFO, "hud_info_star", context.getString(R.string.Hud_Star_info_title), context.getString(R.string.Hud_Star_info));
                break;
            case HUD_XP_INFO:
                notification = new NotificationDTO(NotificationType.HUD_XP_INFO, "hud_info_xp", context.getString(R.string.Hud_XP_info_title), context.getString(R.string.Hud_XP_info));
                break;
        }
        return notification;
    }

    /**
     * Queued items stay; chained showMessage calls made after this get a null context and only
     * log.
     */
    public void stopNotifications() {
        closeDialogs();
        context = null;
    }

    public int queueSize() {
        return notifications.size();
    }

    /**
     * Linear scan of the backlog that returns on the first item of that type; the item on screen
     * is not counted.
     */
    public boolean hasThisTypeOfMessageInPool(NotificationType type) {
        for (NotificationDTO notificationDTO : notifications) {
            if (notificationDTO.getType().equals(type)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasNotification() {
        return !notifications.isEmpty();
    }

    /**
     * Closes only what is on screen; the backlog is kept.
     */
    public void clear() {
        closeDialogs();
    }

    /**
     * Uses the platform's status_bar_height dimension when it exists. Otherwise it falls back to
     * 24 dp on Marshmallow and later, or 25 dp before, rounded up: at density 2.75 that gives 66
     * px or 69 px (68.75 rounded up).
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        } else {
            final int DEFAULT_STATUS_BAR_HEIGHT = 25; // dp
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (int) Math.ceil(24 * resources.getDisplayMetrics().density);
            } else {
                return (int) Math.ceil(DEFAULT_STATUS_BAR_HEIGHT * resources.getDisplayMetrics().density);
            }
        }
    }
}
