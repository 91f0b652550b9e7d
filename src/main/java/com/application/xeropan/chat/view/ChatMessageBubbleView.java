/*
 * Renders one chat message as a bubble: a picture loaded into the image view, a typing-dots
 * indicator that later turns into text, or HTML-styled text. bind picks one of these paths from
 * the message flags, then setTextVisible and setupColor set the alignment by sender and one of
 * eight backgrounds by sender and State. bindForDoc is a separate path with a fixed style that
 * ignores the stored message and state. The bound message and state are kept so
 * ChatMessageItemView can compare bubbles and rebind them instead of rebuilding. Tapping the image
 * posts an OpenImageInChatEvent on ServiceBus with the tag-stripped url.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.OpenImageInChatEvent;
import com.application.xeropan.utils.ToastHelper;
import com.application.xeropan.views.ChatImageView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The annotated fields are filled by ChatMessageBubbleView_ after its layout is inflated, so none
 * of them can be used from a constructor.
 */
@EViewGroup(R.layout.view_chat_message_bubble)
public class ChatMessageBubbleView extends RelativeLayout {

    @ViewById
    TextView messageText;
    @ViewById(R.id.dot_progress_bar)
    DotProgressBar dotProgressBar;
    @ViewById
    LinearLayout messageContainer;
    @ViewById
    ChatImageView chatImageView;
    /**
     * Renders message text as HTML into messageText in a chosen text style.
     */
    @Bean
    ToastHelper toastHelper;

    /**
     * The message from the last bind; the delayed pending-message runnable compares against it by
     * reference to detect that the view was rebound.
     */
    ChatMessage message;
    /**
     * Position of this bubble in its group, read by setTextVisible when the text background is
     * chosen.
     */
    State state;
    /**
     * Raw picture message text, which may still contain url tags; it is set only on the picture
     * path and read by openImage.
     */
    String url;

    public ChatMessageBubbleView(Context context) {
        super(context);
    }

    public ChatMessageBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picture messages are bound only while the image is not loaded yet, so rebinding a loaded
     * picture changes nothing. Pending messages show dots for getBotWritingSpeed milliseconds and
     * then switch to text. All other messages show their text at once.
     */
    public void bind(final ChatThreadDTO thread, final ChatMessage message, State state) {
        this.state = state;
        this.message = message;
        if (message.isPictureMessage()) {
            if (!chatImageView.isLoaded()) {
                // Clearing the pending flag means this message never takes the typing-dots path on
                // a later bind.
                message.setPendingMessage(false);
                url = message.getMessage();
                messageText.setVisibility(GONE);
                removeDotProgress();
                // Removing the background lets the picture show without a bubble shape behind it.
                messageContainer.setBackground(null);
                chatImageView.setVisibility(VISIBLE);
                // The tags are stripped before loading, so "<url>a.png</url>" is loaded as
                // "a.png".
                chatImageView.startImageBinding(removeUrlTags(message.getMessage()));
            }
        } else if (message.isPendingMessage()) {
            messageText.setVisibility(GONE);
            chatImageView.setVisibility(GONE);
            dotProgressBar.setVisibility(VISIBLE);
            // While the dots show, the bubble always uses the NORMAL shape whatever its state; the
            // real shape is applied once the text appears.
            setupColor(State.NORMAL, message.isPartnerMessage(thread.getMe().getId()));
            // The Handler binds to the looper of the calling thread, which for view code is the
            // main thread, so the runnable may touch views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared even when the view has been reused, so a later bind of
                    // the same message shows its text without the delay.
                    message.setPendingMessage(false);
                    // If the view was rebound to another message during the delay, the old
                    // message's text is not drawn into it.
                    if (ChatMessageBubbleView.this.message == message) {
                        setTextVisible(thread);
                    }
                }
            }, message.getBotWritingSpeed());
        } else {
            chatImageView.setVisibility(GONE);
            setTextVisible(thread);
        }
    }

    /**
     * Reads this.message and this.state, so it must run only after bind has stored them. The text
     * is rendered in the GRAY style, and the sender decides the side, the background and the text
     * colour.
     */
    private void setTextVisible(ChatThreadDTO thread) {
        messageText.setVisibility(VISIBLE);
        removeDotProgress();
        toastHelper.setTextViewHTML(messageText, message.getMessage(), getContext(), ToastHelper.SelectedTextStyle.GRAY);

        // Partner bubbles go left by dropping ALIGN_PARENT_RIGHT. removeRule exists only from API
        // 17, so older versions set the rule's anchor to 0, which RelativeLayout treats as unset.
        if (message.isPartnerMessage(thread.getMe().getId())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ((LayoutParams) messageContainer.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                ((LayoutParams) messageContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            setupColor(state, true);
            messageText.setTextColor(getResources().getColor(R.color.chatPartnerBubbleTextColor));
        } else {
            ((LayoutParams) messageContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            setupColor(state, false);
            messageText.setTextColor(getResources().getColor(R.color.chatOwnBubbleTextColor));
        }

    }

    /**
     * Called whenever text or an image replaces the indicator. Setting zero dots and clearing the
     * animation stops it before it is detached from this layout.
     */
    private void removeDotProgress() {
        dotProgressBar.setVisibility(GONE);
        dotProgressBar.setDotAmount(0);
        dotProgressBar.clearAnimation();
        removeView(dotProgressBar);
    }

    /**
     * Always left-aligned, with the doc background and WHITE-style text. It leaves message and
     * state untouched, so getMessage and getState return whatever an earlier bind stored, or null
     * for a fresh view.
     */
    public void bindForDoc(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            ((LayoutParams) messageContainer.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        else
            ((LayoutParams) messageContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_doc_normal));
        messageText.setTextColor(getResources().getColor(R.color.chatOwnBubbleTextColor));
        messageText.setVisibility(VISIBLE);
        dotProgressBar.setVisibility(GONE);
        dotProgressBar.setDotAmount(0);
        dotProgressBar.clearAnimation();
        removeView(dotProgressBar);
        toastHelper.setTextViewHTML(messageText, text, getContext(), ToastHelper.SelectedTextStyle.WHITE);
    }

    /**
     * b is true for a partner message. Each of the four State values has a case in both branches,
     * so one of the eight bubble drawables always replaces the background.
     */
    private void setupColor(State state, boolean b) {
        if (b) {
            switch (state) {
                case NORMAL:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_partner_normal));
                    break;
                case MID:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_partner_mid));
                    break;
                case TOP:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_partner_top));
                    break;
                case BOTTOM:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_partner_bottom));
                    break;
                default:
                    break;
            }
        } else {
            switch (state) {
                case NORMAL:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_own_normal));
                    break;
                case MID:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_own_mid));
                    break;
                case TOP:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_own_top));
                    break;
                case BOTTOM:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_own_bottom));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes every occurrence of both tags, not only those at the ends; the patterns contain no
     * regex metacharacters, so they match literally.
     */
    private String removeUrlTags(String base) {
        return base.replaceAll("<url>", "").replaceAll("</url>", "");
    }

    /**
     * url is set only when a picture message is bound; the tags are stripped again before the
     * event is posted.
     */
    @Click(R.id.chatImageView)
    public void openImage() {
        ServiceBus.triggerEvent(new OpenImageInChatEvent(removeUrlTags(url)));
    }

    /**
     * ChatMessageItemView uses this with equals to decide whether existing bubbles can be rebound.
     */
    public ChatMessage getMessage() {
        return message;
    }

    public State getState() {
        return state;
    }

    /**
     * ChatMessageItemView assigns TOP to the first bubble of a group, BOTTOM to the last, MID to
     * those in between, and NORMAL to a message that stands alone.
     */
    public enum State {
        TOP, BOTTOM, MID, NORMAL
    }
}
