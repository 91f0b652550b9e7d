/*
 * Shows one chat row: a single message, or a group of messages, as a stack of bubble views inside
 * messageWrapper, with a profile picture beside partner messages. bind sets the wrapper width and
 * top gap from the display and the message, then sorts the messages. It rebinds bubbles that
 * already exist through bindMessage and schedules missing ones through addMessageView. New bubbles
 * go through the shared Handler, so each pending bot message appears after the ones before it.
 * bindForDoc is a separate path that shows one text bubble with a fixed avatar.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.views.ChatImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_message_item)
public class NewChatMessageItemView extends LinearLayout {

    @ViewById
    RelativeLayout root;

    @ViewById
    ProfileImageView profileImage;

    @ViewById
    ChatImageView chatImageView;

    @ViewById
    LinearLayout messageWrapper;
    List<ChatMessage> allMessage = new ArrayList<>();

    private ChatMessage message;
    /**
     * Bubbles that bind has placed, in the order their delayed posts ran; bindMessage reaches
     * existing bubbles by index in this list.
     */
    private List<ChatMessageBubbleView> chatMessageBubbleViews = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds this view; bind cancels every post still
     * queued on it before it schedules new ones.
     */
    private final Handler handler = new Handler();

    /**
     * Base delay in milliseconds that addMessageView adds to every pending message.
     */
    private static int BOT_WRITE_DELAY = 200;

    public NewChatMessageItemView(Context context) {
        super(context);
    }

    public NewChatMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewChatMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(final ChatThreadDTO thread, final ChatMessage message, ChatMessage next, final boolean isLoadMore) {
        // Drops bubble posts left from an earlier bind, so a reused row never receives bubbles
        // that belong to another message.
        handler.removeCallbacksAndMessages(null);
        // Screen width in pixels: partner rows use all of it, own rows use 70%, so a 1080-pixel
        // screen gives 756.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // An ungrouped message gets a small top gap; a grouped run sits flush against the row
        // above.
        if (message.getGroupedMessages().size() == 0) {
            ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.gap_s_small);
            messageWrapper.requestLayout();
        } else {
            ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).topMargin = 0;
            messageWrapper.requestLayout();
        }

        if (message.isPartnerMessage(thread.getMe().getId())) {
            ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).width = width;

            // The avatar shows only when the next message is null or is not a partner message.
            // INVISIBLE keeps its space, so the bubbles stay aligned.
            if (next != null && message.isPartnerMessage(thread.getMe().getId()) && next.isPartnerMessage(thread.getMe().getId())) {
                profileImage.setVisibility(View.INVISIBLE);
            } else {
                profileImage.setVisibility(View.VISIBLE);
                // Without a bot partner on the thread, the bundled chatbot drawable is used.
                if (thread.getChatBotPartner() != null) {
                    profileImage.bind(thread.getChatBotPartner().getProfilePicture());
                } else {
                    profileImage.bind(R.drawable.chatbot_profile);
                }
            }
        } else {
            profileImage.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).width = (int) (width * 0.7F);
        }

        // Copied so that sorting does not reorder the message's own grouped list; Collections.sort
        // needs ChatMessage to be Comparable.
        List<ChatMessage> messages = new ArrayList<ChatMessage>(message.getGroupedMessages());

        if (message.getGroupedMessages().size() == 0) {
            messages.add(message);
        }

        Collections.sort(messages);

        // A first bubble that holds a different message means this row now shows another group, so
        // all bubbles are removed and the indexes start again from zero.
        if (chatMessageBubbleViews.size() != 0 && !chatMessageBubbleViews.get(0).getMessage().equals(messages.get(0))) {
            messageWrapper.removeAllViews();
            chatMessageBubbleViews.clear();
        }

        // Accumulated bot writing time, used to delay pending messages one after another
        int pendingTime = 0;

        // Single message: one matching bubble is rebound in place; any other count is cleared and
        // rebuilt.
        if (messages.size() == 1) {
            if (chatMessageBubbleViews.size() == 1) {
                if (chatMessageBubbleViews.get(0).getMessage().equals(messages.get(0))) {
                    bindMessage(thread, messages.get(0), ChatMessageBubbleView.State.NORMAL, 0);
                }
            } else {
                chatMessageBubbleViews.clear();
                messageWrapper.removeAllViews();

                // pendingTime is still 0 here, so the bubble waits only for the delay that
                // addMessageView adds.
                pendingTime = messages.get(0).isPendingMessage() ? pendingTime : 0;
                addMessageView(thread, messages.get(0), ChatMessageBubbleView.State.NORMAL, pendingTime);
            }
        } else if (messages.size() == 2) {
            // Two messages: the first takes the TOP tail and the second the BOTTOM tail, each
            // rebound if its bubble already exists.
            if (chatMessageBubbleViews.size() >= 1 && chatMessageBubbleViews.get(0) != null) {
                bindMessage(thread, messages.get(0), ChatMessageBubbleView.State.TOP, 0);
            } else {
                pendingTime = messages.get(0).isPendingMessage() ? pendingTime : 0;
                addMessageView(thread, messages.get(0), ChatMessageBubbleView.State.TOP, pendingTime);
            }

            if (chatMessageBubbleViews.size() == 2 && chatMessageBubbleViews.get(1) != null) {
                bindMessage(thread, messages.get(1), ChatMessageBubbleView.State.BOTTOM, 1);
            } else {
                // The second bubble waits for the first message's writing time. A speed of 800
                // gives 800 here, and addMessageView adds 200, for 1000 ms; a message that is not
                // pending gets 0.
                pendingTime += messages.get(0).getBotWritingSpeed();
                pendingTime = messages.get(1).isPendingMessage() ? pendingTime : 0;
                addMessageView(thread, messages.get(1), ChatMessageBubbleView.State.BOTTOM, pendingTime);
            }
        } else {
            // Three or more messages: TOP for index 0, BOTTOM for the last, MID between. Only the
            // add branches add the previous message's writing speed. With speeds 300 and 400 and
            // no bubbles yet, the delays are 200, 500 and 900 ms.
            for (int i = 0; i < messages.size(); i++) {
                if (i == 0) {
                    if (chatMessageBubbleViews.size() > i && chatMessageBubbleViews.get(i) != null) {
                        bindMessage(thread, messages.get(i), ChatMessageBubbleView.State.TOP, i);
                    } else {
                        addMessageView(thread, messages.get(i), ChatMessageBubbleView.State.TOP, messages.get(i).isPendingMessage() ? pendingTime : 0);
                    }
                } else if (i == messages.size() - 1) {
                    // The last bubble is rebound only when the list holds exactly as many bubbles
                    // as there are messages.
                    if (chatMessageBubbleViews.size() - 1 == i && chatMessageBubbleViews.get(i) != null) {
                        bindMessage(thread, messages.get(i), ChatMessageBubbleView.State.BOTTOM, i);
                    } else {
                        pendingTime += messages.get(i - 1).getBotWritingSpeed();
                        addMessageView(thread, messages.get(i), ChatMessageBubbleView.State.BOTTOM, messages.get(i).isPendingMessage() ? pendingTime : 0);
                    }
                } else {
                    if (chatMessageBubbleViews.size() > i && chatMessageBubbleViews.get(i) != null) {
                        bindMessage(thread, messages.get(i), ChatMessageBubbleView.State.MID, i);
                    } else {
                        pendingTime += messages.get(i - 1).getBotWritingSpeed();
                        addMessageView(thread, messages.get(i), ChatMessageBubbleView.State.MID, messages.get(i).isPendingMessage() ? pendingTime : 0);
                    }
                }
            }
        }
    }

    /**
     * Clears the wrapper and adds one bubble right away, not through the handler; this bubble is
     * not recorded in chatMessageBubbleViews.
     */
    public void bindForDoc(String message) {
        messageWrapper.removeAllViews();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).width = width;
        profileImage.setVisibility(View.VISIBLE);
        profileImage.bind(R.drawable.chatbot_profile_doc);
        ChatMessageBubbleView bubbleView = ChatMessageBubbleView_.build(getContext());
        bubbleView.bindForDoc(message);
        messageWrapper.addView(bubbleView);
    }

    /**
     * Delay = BOT_WRITE_DELAY + pending, plus 500 for a picture. A pending picture with pending
     * 300 waits 1000 ms.
     */
    void addMessageView(final ChatThreadDTO thread, final ChatMessage message, final ChatMessageBubbleView.State tailState, int pending) {
        int pendingTime = BOT_WRITE_DELAY;
        pendingTime += pending;

        if (message.isPictureMessage()) {
            pendingTime += 500;
        }

        // A message that is not pending posts with zero delay, whatever was accumulated.
        pendingTime = message.isPendingMessage() ? pendingTime : 0;

        // Even with zero delay the bubble is added later, not during this call. Size checks in the
        // same bind therefore see the list as it was. The Handler binds to the looper of the
        // thread that created this view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatMessageBubbleView bubbleView = ChatMessageBubbleView_.build(getContext());
                bubbleView.bind(thread, message, tailState);
                messageWrapper.addView(bubbleView);
                // The wrapper child and its list entry are added in the same run, so bindMessage
                // can find this bubble later.
                chatMessageBubbleViews.add(bubbleView);
            }
        }, pendingTime);
    }

    /**
     * Rebinds the bubble at index with the new message and tail; picture messages keep their
     * current bubble. The caller checks that index is within chatMessageBubbleViews.
     */
    void bindMessage(final ChatThreadDTO thread, final ChatMessage message, final ChatMessageBubbleView.State tailState, int index) {
        if (!message.isPictureMessage()) {
            chatMessageBubbleViews.get(index).bind(thread, message, tailState);
        }
    }
}
