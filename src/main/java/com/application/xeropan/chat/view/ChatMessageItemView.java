/*
 * Shows one chat row: an optional partner avatar beside a vertical stack of bubbles for a message
 * and its grouped messages. bind sorts the group and reuses existing bubbles when the first one
 * still holds the first message; otherwise it rebuilds the stack. New bubbles are posted on one
 * Handler with growing delays taken from each message's bot writing speed, so they appear one
 * after another. Each bind and bindForDoc first cancels pending posts, so a recycled row gets no
 * bubbles from its previous message. chatMessageBubbleViews tracks the bubbles that addMessage
 * appends to messageWrapper.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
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
public class ChatMessageItemView extends LinearLayout {

    @ViewById
    LinearLayout messageWrapper;
    @ViewById
    RelativeLayout root;
    @ViewById
    ProfileImageView profileImage;
    @ViewById
    ChatImageView chatImageView;

    List<ChatMessage> allMessage = new ArrayList<>();
    /**
     * Bubbles in the order they were appended. Entries are added only when a posted runnable runs,
     * so the list lags behind bind by the pending delays.
     */
    private List<ChatMessageBubbleView> chatMessageBubbleViews = new ArrayList<>();
    /**
     * Every delayed addition goes through this one handler so removeCallbacksAndMessages(null)
     * cancels them all.
     */
    private final Handler handler = new Handler();
    private ChatMessage message;

    public ChatMessageItemView(Context context) {
        super(context);
    }

    public ChatMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(ChatThreadDTO thread, ChatMessage message, ChatMessage previousMessage,  boolean isDoc) {
        // Cancels bubbles still waiting from an earlier bind of this recycled view.
        handler.removeCallbacksAndMessages(null);
        // The screen width sets the row width: the full width for partner rows and 70% for own
        // rows.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // A standalone message gets the small top gap; a message with grouped messages gets none.
        if (message.getGroupedMessages().size() == 0) {
            ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.gap_s_small);
            messageWrapper.requestLayout();
        } else {
            ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).topMargin = 0;
            messageWrapper.requestLayout();
        }

        if (message.isPartnerMessage(thread.getMe().getId())) {
            ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).width = width;
            // For consecutive partner messages the avatar is INVISIBLE, not GONE, so it keeps its
            // space and the bubbles start at the same offset as in rows that show it.
            if (previousMessage != null && message.isPartnerMessage(thread.getMe().getId()) && previousMessage.isPartnerMessage(thread.getMe().getId())) {
                profileImage.setVisibility(INVISIBLE);
            } else {
                profileImage.setVisibility(VISIBLE);
                // Uses the partner's profile picture when the thread has a chatbot partner,
                // otherwise a built-in drawable.
                if (thread.getChatBotPartner() != null) {
                    profileImage.bind(thread.getChatBotPartner().getProfilePicture());
                } else {
                    profileImage.bind(R.drawable.chatbot_profile);
                }
            }
        } else {
            profileImage.setVisibility(GONE);
            ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).width = (int) (width * 0.7f);
        }

        // The grouped messages plus this message, put in ChatMessage's Comparable order.
        List<ChatMessage> allMessage = new ArrayList<>();
        allMessage.addAll(message.getGroupedMessages());
        allMessage.add(message);
        Collections.sort(allMessage);

        // Existing bubbles are kept only if the first one holds a message equal to the first
        // sorted message; otherwise the stack is emptied and rebuilt.
        if (chatMessageBubbleViews.size() != 0) {
            if (!chatMessageBubbleViews.get(0).getMessage().equals(allMessage.get(0))) {
                messageWrapper.removeAllViews();
                chatMessageBubbleViews.clear();
            }
        }

        // The delay starts at 100 ms and grows by each new bubble's writing speed. With speeds 500
        // and 800 the bubbles are posted at 600 and 1400 ms, so they appear in order.
        int delay = 100;
        // If one matching bubble exists it is rebound; any other count is cleared and a new NORMAL
        // bubble is posted.
        if (allMessage.size() == 1) {
            if (chatMessageBubbleViews.size() == 1) {
                if (chatMessageBubbleViews.get(0).getMessage().equals(allMessage.get(0))) {
                    bindMessage(thread, allMessage.get(0), ChatMessageBubbleView.State.NORMAL, 0);
                }
            } else {
                chatMessageBubbleViews.clear();
                messageWrapper.removeAllViews();
                delay+=allMessage.get(0).getBotWritingSpeed();
                addMessage(thread, allMessage.get(0), ChatMessageBubbleView.State.NORMAL, delay);
            }
        } else if (allMessage.size() == 2) {
            // The first message is rebound if any bubble exists; the second is rebound only when
            // exactly two exist, otherwise it is posted as a new BOTTOM bubble.
            if (chatMessageBubbleViews.size() > 0 && chatMessageBubbleViews.get(0) != null) {
                bindMessage(thread, allMessage.get(0), ChatMessageBubbleView.State.TOP, 0);
            } else {
                delay+=allMessage.get(0).getBotWritingSpeed();
                addMessage(thread, allMessage.get(0), ChatMessageBubbleView.State.TOP, delay);
            }
            if (chatMessageBubbleViews.size() == 2 && chatMessageBubbleViews.get(1) != null) {
                bindMessage(thread, allMessage.get(1), ChatMessageBubbleView.State.BOTTOM, 1);
            } else {
                delay+=allMessage.get(1).getBotWritingSpeed();
                addMessage(thread, allMessage.get(1), ChatMessageBubbleView.State.BOTTOM, delay);
            }
        } else {
            // For example, with two bubbles shown and three messages, index 0 is rebound as TOP
            // and index 1 is rebound as MID. Index 2 is posted as BOTTOM after 100 ms plus its
            // writing speed, because the last index is rebound only when the bubble count matches
            // the message count.
            for (int i = 0; i < allMessage.size(); i++) {
                if (i == 0) {
                    if (chatMessageBubbleViews.size() > i && chatMessageBubbleViews.get(i) != null) {
                        bindMessage(thread, allMessage.get(i), ChatMessageBubbleView.State.TOP, i);
                    } else {
                        delay+=allMessage.get(i).getBotWritingSpeed();
                        addMessage(thread, allMessage.get(i), ChatMessageBubbleView.State.TOP, delay);
                    }
                } else if (i == allMessage.size() - 1) {
                    if (chatMessageBubbleViews.size() - 1 == i && chatMessageBubbleViews.get(i) != null) {
                        bindMessage(thread, allMessage.get(i), ChatMessageBubbleView.State.BOTTOM, i);
                    } else {
                        delay+=allMessage.get(i).getBotWritingSpeed();
                        addMessage(thread, allMessage.get(i), ChatMessageBubbleView.State.BOTTOM, delay);
                    }
                } else {
                    if (chatMessageBubbleViews.size() > i && chatMessageBubbleViews.get(i) != null) {
                        bindMessage(thread, allMessage.get(i), ChatMessageBubbleView.State.MID, i);
                    } else {
                        delay+=allMessage.get(i).getBotWritingSpeed();
                        addMessage(thread, allMessage.get(i), ChatMessageBubbleView.State.MID, delay);
                    }
                }
            }
        }
    }

    /**
     * Clears the row and shows a single doc-style bubble at full width beside the doc avatar, with
     * no delay. This bubble is not added to chatMessageBubbleViews.
     */
    public void bindForDoc(String message) {
        handler.removeCallbacksAndMessages(null);
        messageWrapper.removeAllViews();
        chatMessageBubbleViews.clear();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).width = width;

        profileImage.setVisibility(VISIBLE);
        profileImage.bind(R.drawable.chatbot_profile_doc);
        ChatMessageBubbleView bubbleView = ChatMessageBubbleView_.build(getContext());
        bubbleView.bindForDoc(message);
        messageWrapper.addView(bubbleView);
    }

    /**
     * The bubble is built, bound, appended and recorded only when the runnable runs, delay
     * milliseconds after the post; a later bind can cancel it before then.
     */
    void addMessage(final ChatThreadDTO thread, final ChatMessage message, final ChatMessageBubbleView.State state, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatMessageBubbleView bubbleView = ChatMessageBubbleView_.build(getContext());
                bubbleView.bind(thread, message, state);
                messageWrapper.addView(bubbleView);
                chatMessageBubbleViews.add(bubbleView);
            }
        }, delay);
    }

    /**
     * Picture messages are not rebound, so an image already shown is left untouched. Callers check
     * the list size before passing index, because get throws for an index past the end.
     */
    void bindMessage(ChatThreadDTO thread, ChatMessage message, ChatMessageBubbleView.State state, int index) {
        if (!message.isPictureMessage()) {
            chatMessageBubbleViews.get(index).bind(thread, message, state);
        }
    }

}
