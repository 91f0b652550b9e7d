/*
 * Feeds the chat-bot partner list into a RecyclerView: each row is a ChatBotSelectorItemView built
 * from its parent's context and bound to the ChatBotPartner at its position.
 */
package com.application.xeropan.chat.adapter;

import android.view.ViewGroup;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.chat.model.ChatBotPartner;
import com.application.xeropan.chat.view.ChatBotSelectorItemView;
import com.application.xeropan.chat.view.ChatBotSelectorItemView_;
import com.application.xeropan.views.ViewWrapper;

public class ChatBotSelectorAdapter extends RecyclerViewAdapterBase<ChatBotPartner, ChatBotSelectorItemView> {
    @Override
    protected ChatBotSelectorItemView onCreateItemView(ViewGroup viewGroup, int viewType) {
        // Only the parent's context is used and viewType is ignored, so every row is the same view
        // class.
        return ChatBotSelectorItemView_.build(viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ChatBotSelectorItemView> viewViewWrapper, int position) {
        ChatBotPartner chatBotSelectorItem = getItem(position);
        viewViewWrapper.getView().bind(chatBotSelectorItem);
    }

}
