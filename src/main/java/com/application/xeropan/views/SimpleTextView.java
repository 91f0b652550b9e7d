/*
 * Shows a message bubble with OK and cancel buttons and passes the choice to controllers handed in
 * by the caller. bind stores the message, both controllers and an optional notification and
 * re-enables OK. It writes text only once the views exist, and init, which runs after the views
 * are bound, replays a bind that came earlier. An OK tap disables the button, logs an analytics
 * event when a notification is set, and asks the motivational controller for the bubble type
 * matching the notification's group. Cancel logs likewise and notifies the back-press controller.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.CustomCTAEvent;
import com.application.xeropan.presentation.BubbleBackPressController;
import com.application.xeropan.presentation.CeoMessageType;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.utils.I18nHelper_;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_simple_text)
public class SimpleTextView extends RelativeLayout {

    @ViewById
    RippleView okButton;
    @ViewById
    AutofitTextView text;
    @ViewById
    RelativeLayout root;
    @ViewById
    ScrollView textContainer;
    @ViewById
    RelativeLayout buttonContainer;
    @ViewById
    TextView ok;
    @ViewById
    TextView back;

    @App
    CodeYardApplication app;

    private MotivationalController controller;
    private BubbleBackPressController bubbleBackPressController;
    private NotificationDTO notificationDTO;
    private String message;
    /**
     * Set in init; lets bind tell whether the text views can be written yet.
     */
    private boolean isAfterViews = false;
    private int textHeight = 0;
    private boolean isTooBig = false;

    /**
     * Screen size in pixels, filled once in init from the default display.
     */
    private int displayWidth;
    private int displayHeight;

    public SimpleTextView(Context context) {
        super(context);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        isAfterViews = true;

        // Casts the context to Activity, so this view must be created with an Activity context;
        // any other Context throws ClassCastException.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        // A bind made before the views existed only stored its arguments; replaying it here writes
        // the text. A null message, meaning no earlier bind or one with a null message, is
        // skipped.
        if (message != null) {
            bind(message, controller, bubbleBackPressController, notificationDTO);
        }
    }

    public void bind(String message, MotivationalController controller, BubbleBackPressController bubbleBackPressController, NotificationDTO notificationDTO) {
        this.message = message;
        this.controller = controller;
        this.bubbleBackPressController = bubbleBackPressController;
        this.notificationDTO = notificationDTO;
        okButton.setEnabled(true);

        if (isAfterViews) {
            // The message passes through makeTextBidirectional and is then parsed as HTML, so
            // markup in it is rendered rather than shown as text.
            text.setText(Html.fromHtml(I18nHelper_.getInstance_(getContext()).makeTextBidirectional(message)));
            // Button labels come from the notification when one is given, otherwise from the
            // standard cancel and OK strings.
            if (notificationDTO != null) {
                back.setText(notificationDTO.getCancelText());
                ok.setText(notificationDTO.getOkText());
            } else {
                back.setText(getResources().getString(R.string.cancel));
                ok.setText(getResources().getString(R.string.ok));
            }
        }
    }

    @Click(R.id.okButton)
    public void nextBubble() {
        okButton.setEnabled(false); // workaround for multiple tap

        // Without a controller the tap only disables the button, which stays disabled until bind
        // or enableOkButton runs.
        if (controller != null) {
            if (notificationDTO != null) {
                // The event label joins group type and id with a space, so group 1 and id 42 give
                // "1 42".
                AnalyticsManager_.getInstance_(getContext()).trackEvent(new CustomCTAEvent("CEO", notificationDTO.getNotificationGroupType() + " " + notificationDTO.getId(), "Ok"));

                // Group types map 0 to simple, 1 to rate, 2 to store, 3 to invite and 5 to skip
                // daily challenges; 4 or any other value requests no bubble and leaves OK
                // disabled.
                if (notificationDTO.getNotificationGroupType() == 0) {
                    controller.showNextBubble(CeoMessageType.SIMPLE_MESSAGE);
                } else if (notificationDTO.getNotificationGroupType() == 1) {
                    controller.showNextBubble(CeoMessageType.RATE_MESSAGE);
                } else if (notificationDTO.getNotificationGroupType() == 2) {
                    controller.showNextBubble(CeoMessageType.STORE_MESSAGE);
                } else if (notificationDTO.getNotificationGroupType() == 3) {
                    controller.showNextBubble(CeoMessageType.INVITE_MESSAGE);
                } else if (notificationDTO.getNotificationGroupType() == 5) {
                    controller.showNextBubble(CeoMessageType.SKIP_DAILY_CHALLENGES);
                }
            } else {
                // Without a notification the controller receives a null bubble type.
                controller.showNextBubble(null);
            }
        }
    }

    @Click(R.id.backButton)
    public void cancel() {
        // Cancel disables nothing, so repeated taps each log and notify.
        if (notificationDTO != null) {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(new CustomCTAEvent("CEO", notificationDTO.getNotificationGroupType() + " " + notificationDTO.getId(), "Cancel"));
        }

        if (bubbleBackPressController != null) {
            bubbleBackPressController.backPressed();
        }
    }

    public int getTextHeight() {
        return textHeight;
    }

    public boolean getIsTooBig() {
        return isTooBig;
    }

    /**
     * Sum of the button and text containers' measured heights; both are zero until a measure pass
     * has run.
     */
    public int getInnerContentMeasuredHight() {
        return buttonContainer.getMeasuredHeight() + textContainer.getMeasuredHeight();
    }

    public void enableOkButton() {
        okButton.setEnabled(true);
    }
}
