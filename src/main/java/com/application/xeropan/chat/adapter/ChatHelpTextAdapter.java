/*
 * Turns ChatHelpTextModel items from the base adapter's list into ChatHelpItemView rows, building
 * a fresh view per row and binding its model on each bind. Selection lives on the models, not the
 * views, so getSelectedItem finds it by scanning the list.
 */
package com.application.xeropan.chat.adapter;

import android.view.ViewGroup;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.chat.view.ChatHelpItemView;
import com.application.xeropan.chat.view.ChatHelpItemView_;
import com.application.xeropan.views.ViewWrapper;

/**
 * Help options of the chat; selecting one clears the others. The caller refreshes the list.
 */
public class ChatHelpTextAdapter extends RecyclerViewAdapterBase<ChatHelpTextModel, ChatHelpItemView> {

    @Override
    protected ChatHelpItemView onCreateItemView(ViewGroup parent, int viewType) {
        return ChatHelpItemView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ChatHelpItemView> holder, int position) {
        holder.getView().bind(getItem(position));
    }

    /**
     * Sets the item at position selected and all others unselected; a position outside 0..size-1,
     * such as -1, leaves none selected. Unlike clearSelected, it sends no change notice.
     */
    public void selectPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
    }

    /**
     * Null when nothing is selected.
     */
    public ChatHelpTextModel getSelectedItem() {
        // Returns the first selected item in list order; selectPosition keeps at most one
        // selected.
        for (ChatHelpTextModel item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    public void clearSelected() {
        for (ChatHelpTextModel item : items) {
            item.setSelected(false);
        }
        // Rebinds every row so the views show the cleared state.
        notifyDataSetChanged();
    }
}
