/*
 * Builds and shows the app's modal popups: word info, confirmations, pricing, learning reminder, a
 * checkbox consent list and a push notification prompt. A single AlertDialog is kept in the
 * alertDialog field, so opening any popup first calls closeDialogs and replaces whatever this
 * instance was showing. Each show method inflates its own layout, shows the dialog, swaps in the
 * inflated view, makes the window background transparent and sizes the window from a fraction of
 * the screen width. Button handlers either detach themselves or check isClicked so that only the
 * first tap acts, close the dialog, and then call the caller's listener. Back-press or
 * outside-touch cancels also go through closeDialogs, so the field is cleared however a popup
 * ends.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.models.LearningReminderSettings;
import com.application.xeropan.views.LearningReminderView;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class SimplePopupHelper {
    private static final float GDPR_DIALOG_WIDTH_SCALE = 0.86f;
    /**
     * The popup currently owned by this helper, or null once closeDialogs has run. Because each
     * show method overwrites it, keep a separate helper instance if two popups must be handled
     * independently.
     */
    private AlertDialog alertDialog;
    int initialBottomMargin;
    /**
     * Shared tap guard for showWordInfoDialogWithImage. It is reset to false whenever that popup
     * or the checkbox popup opens, and set by whichever of the two buttons is tapped first.
     */
    protected boolean isClicked = false;

    /**
     * Passes a null title, so the header is hidden and the button keeps the label from the layout.
     */
    public void showWordInfoDialog(Context context, String message) {
        showWordInfoDialog(context, null, message);
    }

    /**
     * The null literal resolves to the String buttonText overload, which leaves the layout's
     * default OK label in place.
     */
    public void showWordInfoDialog(Context context, String title, String message) {
        showWordInfoDialog(context, title, message, null);
    }

    /**
     * Reuses the dialog_simple layout but shows its image-button row instead of the plain row. The
     * OK and cancel listeners are both called without a null check, so callers must pass non-null
     * listeners.
     */
    public void showWordInfoDialogWithImage(Context context, String title, String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        closeDialogs();
        isClicked = false;
        // The dialog takes 70% of the screen width, cut to an int. For example, 1080 px gives 756
        // px, and the height stays at whatever the window attributes already hold.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
        LayoutInflater inflater = LayoutInflater.from(context);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View dialogView = inflater.inflate(R.layout.dialog_simple, null);

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(width, lp.height);

        alertDialog.setCancelable(true);
        // AlertDialog installs its own content when it is first shown. Calling show before
        // setContentView means the inflated view replaces that content instead of being
        // overwritten by it.
        alertDialog.show();
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RelativeLayout buttonWithImageContainer = (RelativeLayout) dialogView.findViewById(R.id.buttonWithImageContainer);
        RelativeLayout buttonContainer = (RelativeLayout) dialogView.findViewById(R.id.buttonContainer);
        MaterialRippleLayout okButtonWithImage = (MaterialRippleLayout) dialogView.findViewById(R.id.okButtonWithImage);
        MaterialRippleLayout cancelButton = (MaterialRippleLayout) dialogView.findViewById(R.id.cancelButton);
        TextView txtHeader = (TextView) dialogView.findViewById(R.id.title);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.message);
        TextView okTextViewWithImage = (TextView) dialogView.findViewById(R.id.okButtonWithImageText);
        TextView cancelTextViewWithImage = (TextView) dialogView.findViewById(R.id.cancelButtonWithImageText);

        // dialog_simple carries both button rows. Only one is made visible, and the plain row is
        // removed from layout with GONE.
        buttonWithImageContainer.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.GONE);

        txtMessage.setText(message);

        // Only a null title hides the header. An empty string still leaves a visible, blank
        // header.
        if (title != null) {
            txtHeader.setText(title);
        } else {
            txtHeader.setVisibility(View.GONE);
        }

        okButtonWithImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DIALOG", "clicked = " + isClicked);
                // The first tap on either button sets the flag, so a second tap on the same or the
                // other button, before the dialog is gone, does nothing.
                if (!isClicked) {
                    isClicked = true;
                    closeDialogs();
                    okListener.onClick(view);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DIALOG", "clicked = " + isClicked);
                if (!isClicked) {
                    isClicked = true;
                    closeDialogs();
                    cancelListener.onClick(view);
                }
            }
        });

        // A cancel by back press or outside touch skips both listeners and only clears the held
        // dialog.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialogs();
            }
        });
    }

    /**
     * Shows a single-button info popup whose OK button simply closes it, with no callback to the
     * caller.
     */
    public void showWordInfoDialog(Context context, String title, String message, String buttonText) {
        closeDialogs();

        // This variant sizes the window before show, so the 70% width is in the attributes when
        // the window is first laid out.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);

        LayoutInflater inflater = LayoutInflater.from(context);

        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View dialogView = inflater.inflate(R.layout.dialog_simple, null);

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(width, lp.height);
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final TextView okTextView = (TextView) dialogView.findViewById(R.id.okButtonText);
        TextView txtHeader = (TextView) dialogView.findViewById(R.id.title);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.message);

        txtMessage.setText(message);

        if (title != null) {
            txtHeader.setText(title);
        } else {
            txtHeader.setVisibility(View.GONE);
        }

        // A null buttonText keeps the label defined in dialog_simple.
        if (buttonText != null) {
            okTextView.setText(buttonText);
        }

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener is detached before closing, so a quick second tap during
                // dismissal cannot run closeDialogs against a newly shown popup.
                okTextView.setOnClickListener(null);
                closeDialogs();
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialogs();
            }
        });
    }

    /**
     * Two-button confirmation built on dialog_info. Only the OK button forwards to the caller;
     * cancel and back press just close the dialog.
     */
    public void showWordInfoDialog(Context context, String message, String okButtonText, int image, View.OnClickListener listener, boolean swapListeners) {
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
        closeDialogs();

        LayoutInflater inflater = LayoutInflater.from(context);

        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View dialogView = inflater.inflate(R.layout.dialog_info, null);

        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setContentView(dialogView);

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // Here the width is applied after setContentView, while the window is already showing. The
        // width rule is the same 70% as in the other info popups.
        alertDialog.getWindow().setLayout(width, lp.height);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView imageView = (ImageView) dialogView.findViewById(R.id.icon);
        LinearLayout imageContainer = (LinearLayout) dialogView.findViewById(R.id.iconContainer);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.message);
        final TextView okTextView = (TextView) dialogView.findViewById(R.id.okText);
        final TextView cancelTextView = (TextView) dialogView.findViewById(R.id.cancelText);

        // A value of 0 means no image, and the whole icon container is hidden so it takes no
        // space. Any other value is used as a drawable resource id.
        if (image != 0) imageView.setImageResource(image);
        else imageContainer.setVisibility(View.GONE);

        okTextView.setText(okButtonText);
        cancelTextView.setText(context.getResources().getText(R.string.cancel));
        // swapListeners only swaps which button is drawn in the active colour. With true, cancel
        // is highlighted and OK looks inactive, but OK still carries the listener.
        if (swapListeners) {
            okTextView.setTextColor(context.getResources().getColor(R.color.popupButtonInactive));
            cancelTextView.setTextColor(context.getResources().getColor(R.color.popupButton));
        } else {
            okTextView.setTextColor(context.getResources().getColor(R.color.popupButton));
            cancelTextView.setTextColor(context.getResources().getColor(R.color.popupButtonInactive));
        }

        txtMessage.setText(message);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons lose their listeners at once, so neither can fire again while the
                // dialog is being dismissed.
                okTextView.setOnClickListener(null);
                cancelTextView.setOnClickListener(null);
                closeDialogs();
                // The listener is optional here; with null, OK behaves like cancel.
                if (listener != null)
                    listener.onClick(view);
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okTextView.setOnClickListener(null);
                cancelTextView.setOnClickListener(null);
                closeDialogs();
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialogs();
            }
        });
    }

    /**
     * Shows the learning reminder picker. On OK the settings currently chosen in
     * LearningReminderView are passed to callback, after listener runs. Only listener and callback
     * are used by the buttons; swapListeners again affects colours only.
     */
    public void showLearningReminderOptions(Context context, View.OnClickListener listener, View.OnClickListener listener1, boolean swapListeners, final AdvancedPopUpCallback callback) {
        // The width uses the 0.86 scale, so a 1080 px screen gives 928 px. The height is a fixed
        // dimension resource rather than wrap content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * GDPR_DIALOG_WIDTH_SCALE);
        int height = (int) context.getResources().getDimension(R.dimen.LearningReminder_popup_height);

        closeDialogs();


        LayoutInflater inflater = LayoutInflater.from(context);

        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View dialogView = inflater.inflate(R.layout.dialog_learning_reminder, null);

        // Not cancelable, so back press or an outside touch leaves it open and only the two
        // buttons close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialog.setContentView(dialogView);

        alertDialog.getWindow().getAttributes();

        alertDialog.getWindow().setLayout(width, height);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // These lookups go through the dialog rather than dialogView. They find the views only
        // because setContentView has already installed dialogView.
        final LearningReminderView learningReminderView = (LearningReminderView) alertDialog.findViewById(R.id.learningReminder);
        final TextView okTextView = (TextView) alertDialog.findViewById(R.id.okText);
        final TextView cancelTextView = (TextView) alertDialog.findViewById(R.id.cancelText);
        final CardView root = (CardView) alertDialog.findViewById(R.id.root);
        final RelativeLayout buttonContainer = (RelativeLayout) alertDialog.findViewById(R.id.buttonContainer);

        ViewGroup.MarginLayoutParams buttonContainerParams = (ViewGroup.MarginLayoutParams) buttonContainer.getLayoutParams();
        // Records the button row's bottom margin from the layout at the moment this popup is
        // built.
        initialBottomMargin = buttonContainerParams.bottomMargin;

        learningReminderView.scaleForPopUp(new LearningReminderView.AnimationListener() {
            @Override
            public void valueAnimated(int value) {
                int addToNewMargin = value / 4;
                int negative = -addToNewMargin;
            }
        });

        if (swapListeners) {
            okTextView.setTextColor(context.getResources().getColor(R.color.popupButtonInactive));
            cancelTextView.setTextColor(context.getResources().getColor(R.color.popupButton));
        } else {
            okTextView.setTextColor(context.getResources().getColor(R.color.popupButton));
            cancelTextView.setTextColor(context.getResources().getColor(R.color.popupButtonInactive));
        }

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okTextView.setOnClickListener(null);
                cancelTextView.setOnClickListener(null);
                // The settings are read before closeDialogs, while the view is still attached and
                // holds the user's choice. No read happens when there is no listener to receive
                // the result.
                LearningReminderSettings settings = listener != null ? learningReminderView.getLearningReminderSettings() : null;
                closeDialogs();
                if (listener != null) {
                    listener.onClick(view);
                    // callback is only reached when listener is non-null, and it must then be
                    // non-null too.
                    callback.getLearningReminderSettings(settings);
                }
            }
        });

        // Cancel closes without calling either listener or the callback.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okTextView.setOnClickListener(null);
                cancelTextView.setOnClickListener(null);
                closeDialogs();
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialogs();
            }
        });
    }

    /**
     * Confirmation popup that also shows a numeric price. OK always calls listener, so it must be
     * non-null, while cancel and back press only close.
     */
    public void showPricingDialog(Context context, String message, String okButtonText, int image, final int price, View.OnClickListener listener) {
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
        closeDialogs();

        LayoutInflater inflater = LayoutInflater.from(context);

        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View dialogView = inflater.inflate(R.layout.dialog_pricing_info, null);

        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setContentView(dialogView);

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(width, lp.height);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView imageView = (ImageView) dialogView.findViewById(R.id.icon);
        LinearLayout imageContainer = (LinearLayout) dialogView.findViewById(R.id.iconContainer);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.message);
        final TextView okTextView = (TextView) dialogView.findViewById(R.id.okText);
        final TextView cancelTextView = (TextView) dialogView.findViewById(R.id.cancelText);
        final TextView priceTextView = (TextView) dialogView.findViewById(R.id.price);

        if (image != 0) imageView.setImageResource(image);
        else imageContainer.setVisibility(View.GONE);

        // The price is shown as plain decimal digits with no currency or grouping. For example,
        // 1500 shows as "1500".
        priceTextView.setText(String.valueOf(price));
        okTextView.setText(okButtonText);
        txtMessage.setText(message);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okTextView.setOnClickListener(null);
                cancelTextView.setOnClickListener(null);
                closeDialogs();
                listener.onClick(view);
            }
        });

        // The cancel label always comes from the shared cancel string, whatever the caller passes.
        cancelTextView.setText(context.getResources().getText(R.string.cancel));
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okTextView.setOnClickListener(null);
                cancelTextView.setOnClickListener(null);
                closeDialogs();
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialogs();
            }
        });
    }

    /**
     * Safe to call repeatedly: it dismisses and clears only when a dialog is held, and does
     * nothing otherwise. Every show method and every button or cancel handler ends up here.
     */
    public void closeDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Two-outcome callback for a popup result: cancel, or ok carrying a text value.
     */
    public interface PopupCallback {

        void cancel();

        void ok(String text);
    }

    /**
     * Builds a list of checkbox items from the manager. The next button hands the items back
     * through the manager's next callback, and the popup stays open, showing a spinner, until
     * closeDialogs is called. Only the cancel button closes it from inside.
     */
    public void showDialogWithCheckBox(Context context, final DialogWithCheckBoxManager dialogWithCheckBoxManager, boolean cancelable) {
        closeDialogs();
        isClicked = false;

        // Limits used once content is measured: 86% of width and 92% of height. For example,
        // 1080x1920 gives 928x1766.
        final int dialogMaxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.86);
        final int dialogMaxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.92);

        LayoutInflater inflater = LayoutInflater.from(context);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View dialogView = inflater.inflate(R.layout.dialog_with_check_box, null);

        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        final TextView message = (TextView) dialogView.findViewById(R.id.message);
        final TextView nextButtonTitle = (TextView) dialogView.findViewById(R.id.nextButtonTitle);
        final TextView cancelButtonTitle = (TextView) dialogView.findViewById(R.id.cancelButtonTitle);
        final ImageView nextButtonImage = (ImageView) dialogView.findViewById(R.id.nextButtonImage);
        final LinearLayout checkBoxContainer = (LinearLayout) dialogView.findViewById(R.id.checkBoxContainer);
        final RelativeLayout nextButtonContainer = (RelativeLayout) dialogView.findViewById(R.id.nextButtonContainer);
        final CircularProgressView progressView = (CircularProgressView) dialogView.findViewById(R.id.progressView);

        title.setText(dialogWithCheckBoxManager.getTitle());
        message.setText(dialogWithCheckBoxManager.getMessage());
        nextButtonTitle.setText(dialogWithCheckBoxManager.getNextButtonText());
        // Both null and empty titles hide the header, because TextUtils.isEmpty treats null as
        // empty.
        if (TextUtils.isEmpty(dialogWithCheckBoxManager.getTitle())) {
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dialogWithCheckBoxManager.getCancelButtonText())) {
            // The whole cancel text is underlined, with the span running from index 0 to its full
            // length.
            SpannableString cancelButtonText = new SpannableString(dialogWithCheckBoxManager.getCancelButtonText());
            cancelButtonText.setSpan(new UnderlineSpan(), 0, dialogWithCheckBoxManager.getCancelButtonText().length(), 0);
            cancelButtonTitle.setText(cancelButtonText);
        }

        // Without a next callback the next button gets no click listener at all.
        if (dialogWithCheckBoxManager.getNextButtonCallback() != null) {
            nextButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is made INVISIBLE rather than GONE so the button keeps its size
                    // while the spinner shows. The dialog is not closed, so the callback's owner
                    // decides when to close it.
                    progressView.setVisibility(View.VISIBLE);
                    nextButtonTitle.setVisibility(View.INVISIBLE);
                    dialogWithCheckBoxManager.getNextButtonCallback().onNext(dialogWithCheckBoxManager.getItems());
                }
            });
        }

        if (dialogWithCheckBoxManager.getCancelButtonText() == null || TextUtils.isEmpty(dialogWithCheckBoxManager.getCancelButtonText())) {
            cancelButtonTitle.setVisibility(View.GONE);
        } else {
            // The manager's cancel callback is optional, and the dialog closes whether or not it
            // is set.
            cancelButtonTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogWithCheckBoxManager.getCancelCallback() != null) {
                        dialogWithCheckBoxManager.getCancelCallback().onCancel();
                    }

                    closeDialogs();
                }
            });
        }

        // Only items of type ITEM_WITH_CHECK_BOX that are also DialogItemWithCheckBoxVM instances
        // get a row. Any other item is skipped, though it still goes to the next callback.
        for (DialogItemVM item : dialogWithCheckBoxManager.getItems()) {
            switch (item.getType()) {
                case ITEM_WITH_CHECK_BOX:
                    if (item instanceof DialogItemWithCheckBoxVM) {
                        // Any required item disables the next button from the start. The item view
                        // is also given the button container.
                        if (((DialogItemWithCheckBoxVM) item).isRequired()) {
                            dialogWithCheckBoxManager.setNextButtonEnabled(nextButtonContainer, false);
                        }

                        checkBoxContainer.addView(dialogWithCheckBoxManager.getDialogWithCheckBoxItemView(context, ((DialogItemWithCheckBoxVM) item), nextButtonContainer));
                    }
                    break;
            }
        }

        // Before show, the window keeps its current attribute size. The real width and the height
        // cap are applied only after the first layout.
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(wmlp.width, wmlp.height);
        alertDialog.show();
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Whether back press and outside touch close this popup is up to the caller. No cancel
        // listener is set, so such a cancel does not call the manager's cancel callback.
        alertDialog.setCancelable(cancelable);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Cap the dialog height once the first layout pass has measured its content
        final WindowManager.LayoutParams finalWmlp = wmlp;
        // finalWmlp is the attribute object returned before show, which setLayout writes into. Its
        // height is therefore read as it stands when the layout callback runs.
        alertDialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the setLayout below does not cause it to
                // run again.
                alertDialog.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int currentHeight = alertDialog.getWindow().getDecorView().getHeight();

                // If measured content is taller than the cap it is clipped to the cap. Otherwise
                // the existing height is kept. For example, with a 1766 px cap, 2000 becomes 1766,
                // while 900 keeps the prior height setting.
                alertDialog.getWindow().setLayout(dialogMaxWidth, currentHeight > dialogMaxHeight ? dialogMaxHeight : finalWmlp.height);
            }
        });
    }

    /**
     * Receives the learning reminder settings chosen when the user confirms that popup.
     */
    public interface AdvancedPopUpCallback {

        void getLearningReminderSettings(LearningReminderSettings data);
    }

    /**
     * Same as the full overload with image id 0, which hides the image.
     */
    public void showPushNotificationPopUp(Context context, String msg, String msg2, String buttonText, String cancelButtonText, View.OnClickListener listener, View.OnClickListener listener1, boolean swapListeners) {
        showPushNotificationPopUp(context, msg, msg2, buttonText, cancelButtonText, 0, listener, listener1, swapListeners);
    }

    /**
     * Notification prompt with a title (msg), detail text (msg2), an optional image and two
     * caller-labelled buttons. It uses the dialog's default cancelable setting, and a cancel only
     * closes it.
     */
    public void showPushNotificationPopUp(Context context, String msg, String msg2, String buttonText, String cancelButtonText, int imgResId, View.OnClickListener listener, View.OnClickListener listener1, boolean swapListeners) {
        // This popup is wider than the others at 90%, so a 1080 px screen gives 972 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        closeDialogs();

        LayoutInflater inflater = LayoutInflater.from(context);

        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View dialogView = inflater.inflate(R.layout.dialog_notification_info, null);

        alertDialog.show();
        alertDialog.setContentView(dialogView);

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(width, lp.height);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView image = (ImageView) dialogView.findViewById(R.id.image);
        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.contentContainer);
        TextView titleTV = (TextView) dialogView.findViewById(R.id.title);
        final TextView okTextView = (TextView) dialogView.findViewById(R.id.okText);
        final TextView cancelTextView = (TextView) dialogView.findViewById(R.id.cancelText);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.detailTextView);

        txtMessage.setText(msg2);

        if (imgResId != 0) image.setImageResource(imgResId);
        else image.setVisibility(View.GONE);

        okTextView.setText(buttonText);
        cancelTextView.setText(cancelButtonText);

        // With swapListeners false the two listeners trade places. OK then runs the original
        // listener and cancel runs listener1. With true, OK runs listener1 and cancel runs
        // listener.
        if (!swapListeners) {
            View.OnClickListener l = listener;
            listener = listener1;
            listener1 = l;
        }

        titleTV.setText(msg);

        // Copies into final locals because the anonymous listeners cannot capture parameters that
        // were reassigned by the swap above.
        final View.OnClickListener finalListener = listener1;
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okTextView.setOnClickListener(null);
                cancelTextView.setOnClickListener(null);
                closeDialogs();
                if (finalListener != null) {
                    finalListener.onClick(view);
                }
            }
        });

        final View.OnClickListener finalListener2 = listener;
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okTextView.setOnClickListener(null);
                cancelTextView.setOnClickListener(null);
                closeDialogs();
                // Either listener may be null, and then the button just closes the popup.
                if (finalListener2 != null) {
                    finalListener2.onClick(view);
                }
            }
        });

        // Back press or an outside touch closes the prompt without calling either listener.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialogs();
            }
        });
    }

}
