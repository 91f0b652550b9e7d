/*
 * Header of the contact list screen: it shows the user's invitation code with tap-to-copy, a
 * credit description with a coin image, a share button, and either a contact-permission prompt or
 * an invite-all entry depending on the state passed to bind. bind may run before or after the
 * child views exist: it always stores its arguments, and init replays it once the views are ready,
 * provided a non-null InfoCloseController was given. The invite-all flow goes through one or two
 * confirmation popups, then asks the hosting ContactListActivity to show loading and send
 * contacts, while a countdown timer shows a long-wait toast again and again. The host context must
 * be a ContactListActivity, because every controller call casts getContext() to it.
 */
package com.application.xeropan.views;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.application.xeropan.ContactListActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.InfoCloseController;
import com.application.xeropan.utils.MessageHelper;
import com.application.xeropan.utils.SimplePopupHelper;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_contact_list_header)
public class ContactListHeaderView extends LinearLayout {
    /**
     * The description is searched for this substring and it is also formatted into the description
     * string, so the coin image lands right after it.
     */
    private final static String PLUS_COIN = "+250 ";
    private final static String PLUS_COIN_FOR_NEW_USER = "+750 ";
    private static final int ANIM_TIME = 600;
    /**
     * Total span of showToast's countdown in ms; it ticks every TOAST_THICK (1000) ms.
     */
    private static final int TOAST_LENGTH = 20000;
    /**
     * Quiet period before the toast first appears: 600 * 10 = 6000 ms, so the toast shows only on
     * ticks with less than 20000 - 6000 = 14000 ms remaining.
     */
    private static final int TOAST_DELAY_TIME = 600 * 10;
    private static final int TOAST_THICK = 1000;
    private String TAG = "ContactListHeaderView";

    @App
    CodeYardApplication app;

    @ViewById
    GetContactsView getContactsView;
    @ViewById
    InviteAllView inviteAllView;

    @ViewById
    AutofitTextView couponCode;
    @ViewById
    AutofitTextView description;

    /**
     * Sent with the invite-all analytics event and read when the button is clicked, so
     * setFriendsCounter can be called any time before the click.
     */
    private int friendsCounter = 0;
    /**
     * The bind arguments are kept in these fields so init can replay them; isAfterViews is true
     * once the annotated child views have been assigned.
     */
    private boolean contactPermissionAllowed;
    private boolean isAfterViews = false;
    private SimplePopupHelper simplePopupHelper;
    private Vibrator vibrator;
    private Toast toast;
    private boolean isInvitedAllContacts;
    /**
     * Holds the current countdown; showToast cancels the previous one before starting another, and
     * cancelTimer stops it.
     */
    private CountDownTimer timer;
    private boolean infoContainerIsHidden;
    private InfoCloseController infoCloseController;
    private Handler handler;

    public ContactListHeaderView(Context context) {
        super(context);
    }

    public ContactListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void init() {
        simplePopupHelper = new SimplePopupHelper();
        // A single Toast is built here and reused by every timer tick, which lets onFinish and
        // cancelTimer dismiss it through one reference.
        toast = Toast.makeText(getContext(), getResources().getString(R.string.ContactListHeaderView_too_long_message), Toast.LENGTH_LONG);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Formats PLUS_COIN into the credit description, then tints it and puts the coin image
        // right after it.
        setImageInsideText(PLUS_COIN, PLUS_COIN_FOR_NEW_USER, getResources().getString(R.string.ContactListActivity_free_xeropan_credit_details, PLUS_COIN));

        // Requires a stored user; copyToClipboard later copies this text by reading it back from
        // the view.
        couponCode.setText(app.getStoredUser().getInvitationCode());

        // The permission request is handed to the host activity.
        getContactsView.bind(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().requestReadContactPermission();
            }
        });

        // Must be set before the replay, since bind only touches views when this flag is true; a
        // bind call made before inflation is applied here.
        isAfterViews = true;
        if (infoCloseController != null) {
            bind(isInvitedAllContacts, infoCloseController, contactPermissionAllowed, infoContainerIsHidden);
        }

        handler = new Handler();
    }

    /**
     * Starts a new timer on each call and cancels the earlier one, so only one timer runs.
     */
    public void showToast() {
        if (timer != null) {
            timer.cancel();
        }
        // Example: ticks arrive with about 19000, 18000, ... ms left; down to about 15000 nothing
        // shows, from about 13000 the toast is shown on each tick, and onFinish cancels it at
        // 20000 ms.
        timer = new CountDownTimer(TOAST_LENGTH, TOAST_THICK) {
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, millisUntilFinished + "");
                // keep re-showing the toast once the initial delay has passed
                if ((TOAST_LENGTH - TOAST_DELAY_TIME) > millisUntilFinished) {
                    toast.show();
                }
            }

            public void onFinish() {
                toast.cancel();
            }
        };
        timer.start();
    }

    /**
     * Sets description to fullText with textToBeImage tinted in the evaluationTextGrey1 colour and
     * the one character right after it drawn as the coin. Example: fullText "Earn +250 coins" with
     * textToBeImage "+250 " gives index 5, so the colour covers 5..10 and the image replaces
     * 10..11, the "c". fullText must contain textToBeImage followed by at least one character,
     * otherwise a span range falls outside the string and setSpan throws.
     */
    public void setImageInsideText(String textToBeImage, String textToBeImage2, String fullText) {

        int indexOfImageTag = fullText.indexOf(textToBeImage);

        SpannableString sb = new SpannableString(fullText);
        // insert image into spannable string
        Drawable d = getResources().getDrawable(R.drawable.coin);

        // ImageSpan takes its size from the drawable's bounds, so they are set here to a square of
        // the small gap dimension; unset bounds would give a zero-size image.
        int imageSize = (int) getResources().getDimension(R.dimen.gap_small);
        d.setBounds(0, 0, imageSize, imageSize);

        ImageSpan imgSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        ImageSpan imgSpan2 = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        sb.setSpan(imgSpan, textToBeImage.length() + indexOfImageTag, indexOfImageTag + textToBeImage.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.evaluationTextGrey1)), indexOfImageTag, indexOfImageTag + textToBeImage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // assign to TextView
        description.setText(sb);
    }

    /**
     * Shows the activity's loading overlay, then opens a share chooser. The activity receives the
     * result under SHARE_REQUEST_CODE.
     */
    @Click(R.id.share)
    public void shareOnSocialMedia() {
        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.INVITE_SPECIAL_SHARE);

        getController().showXLoading(200, 0.5f);
        String invitationUrl = getResources().getString(R.string.inviteTextLinkPlain);
        // The message combines the invitation code, the invite link and the user's name into one
        // plain-text body.
        Intent msgIntent = MessageHelper.buildTextMessageIntent(getResources().getString(R.string.inviteTextBodyPlainText, app.getStoredUser().getInvitationCode(), invitationUrl, app.getStoredUser().getName()));
        getController().startActivityForResult(Intent.createChooser(msgIntent, getResources().getString(R.string.inviteSendVia)), ContactListActivity.SHARE_REQUEST_CODE);
    }

    @Click(R.id.couponCode)
    public void copyToClipboard() {
        // Copies whatever the code view currently shows, which init set from the stored user.
        String textTextCopied = couponCode.getText().toString();

        // Below API 11 only the older android.text.ClipboardManager exists; from 11 on the
        // android.content one with ClipData is used.
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) getController().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(textTextCopied);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getController().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", textTextCopied);
            clipboard.setPrimaryClip(clip);
        }

        // A 50 ms vibration and a short toast confirm the copy.
        vibrator.vibrate(50);
        Toast.makeText(getContext(), getResources().getString(R.string.ContactListActivity_clipboard_text), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    /**
     * Every controller call depends on this cast; hosting the view in any other context throws
     * ClassCastException.
     */
    protected ContactListActivity getController() {
        return (ContactListActivity) getContext();
    }

    /**
     * Stores all four arguments, then, only once the views exist, sets visibility and passes a new
     * click listener to inviteAllView on each call. Final state: without permission the contacts
     * prompt shows and invite-all is hidden; with permission the prompt is hidden and invite-all
     * shows unless every contact is already invited.
     */
    public void bind(boolean isInvitedAllContacts, final InfoCloseController infoCloseController, boolean contactPermissionAllowed, boolean infoContainerIsHidden) {
        this.contactPermissionAllowed = contactPermissionAllowed;
        this.infoCloseController = infoCloseController;
        this.infoContainerIsHidden = infoContainerIsHidden;
        this.isInvitedAllContacts = isInvitedAllContacts;
        if (isAfterViews) {
            if (isInvitedAllContacts) {
                inviteAllView.setVisibility(GONE);
            } else {
                inviteAllView.setVisibility(VISIBLE);
            }
            if (inviteAllView != null) {
                inviteAllView.setInfoCloseController(infoCloseController);
            }
            // This block settles the final visibility, overriding the isInvitedAllContacts choice
            // above when permission is missing.
            if (contactPermissionAllowed) {
                if (!isInvitedAllContacts) {
                    inviteAllView.setVisibility(VISIBLE);
                }
                getContactsView.setVisibility(GONE);
            } else {
                inviteAllView.setVisibility(GONE);
                getContactsView.setVisibility(VISIBLE);
            }

            inviteAllView.bind(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // friendsCounter is read at click time, so the latest setFriendsCounter value
                    // is reported.
                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.INVITE_ALL_FRIEND, friendsCounter);
                    // First popup: its confirm button sends right away; its other button opens a
                    // second popup with its own confirm and a cancel that only logs.
                    simplePopupHelper.showWordInfoDialogWithImage(getContext(), getResources().getString(R.string.InviteAllView_popup_title_first),
                            getResources().getString(R.string.InviteAllView_popup_text_first),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.INVITE_POPUP_OK);
                                    // The loading overlay and the delayed repeating toast start
                                    // before the contacts are sent to the server.
                                    getController().showXLoading();
                                    showToast();
                                    getController().sendContactsToServer(false, true);
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.INVITE_POPUP_OPEN);

                                    simplePopupHelper.showWordInfoDialogWithImage(
                                            getContext(),
                                            getResources().getString(R.string.InviteAllView_popup_title_second),
                                            getResources().getString(R.string.InviteAllView_popup_text_second),
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.INVITE_POPUP_OK);
                                                    // Same confirm path as in the first popup.
                                                    getController().showXLoading();
                                                    showToast();
                                                    getController().sendContactsToServer(false, true);
                                                }
                                            }, new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.INVITE_POPUP_CANCEL);
                                                }
                                            });
                                }
                            });
                }
            }, infoContainerIsHidden);
        }
    }

    /**
     * Does nothing until inviteAllView has been assigned.
     */
    public void startPulse() {
        if (inviteAllView != null) {
            inviteAllView.pulse();
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public ContactListHeaderView setFriendsCounter(int friendsCounter) {
        this.friendsCounter = friendsCounter;
        return this;
    }

    /**
     * The null checks let this run before init has built the toast or before any timer was
     * started.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (toast != null) {
            toast.cancel();
        }
    }
}
