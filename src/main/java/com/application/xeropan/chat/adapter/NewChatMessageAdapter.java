/*
 * Shows a chat thread's messages as rows of NewChatMessageItemView. Each row is bound with the
 * thread, its own message, the message at the next index as its neighbour, and a flag for whether
 * it sits at position 0. Rows can be removed or have their status changed in place; both go
 * through the base class's items list and then notify the RecyclerView.
 */
package com.application.xeropan.chat.adapter;

import android.view.ViewGroup;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatMessageStatus;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.view.NewChatMessageItemView;
import com.application.xeropan.chat.view.NewChatMessageItemView_;
import com.application.xeropan.views.ViewWrapper;

public class NewChatMessageAdapter extends RecyclerViewAdapterBase<ChatMessage, NewChatMessageItemView> {

    protected ChatThreadDTO chatThread;

    public NewChatMessageAdapter(ChatThreadDTO chatThread) {
        this.chatThread = chatThread;
    }

    @Override
    protected NewChatMessageItemView onCreateItemView(ViewGroup viewGroup, int i) {
        return NewChatMessageItemView_.build(viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<NewChatMessageItemView> viewViewWrapper, int i) {
        viewViewWrapper.getView().bind(chatThread, getItem(i), getPreviousItem(i), i == 0);
    }

    /**
     * Returns the item one index higher, or null for the last row; for example, with 3 items,
     * position 2 gets null.
     */
    protected ChatMessage getPreviousItem(int position) {
        if (position + 1 < getItemCount()) {
            return getItem(position + 1);
        }
        return null;
    }

    public void removeItem(int position) {
        items.remove(position);
        // A full refresh is used because removing a row shifts which message each remaining row
        // sees as its neighbour.
        notifyDataSetChanged();
    }

    public void refreshItemStatus(int position, ChatMessageStatus chatMessageStatus) {
        ChatMessage item = items.get(position);
        item.setStatus(chatMessageStatus);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
