/*
 * Lists expressions from a list held in this adapter rather than the inherited item list;
 * getItemCount, getItem and binding all read that private list. Adding items does not notify the
 * RecyclerView, so additions appear only after a notify from elsewhere, while removeItem notifies
 * for the removed row.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.views.ExpressionListItemView;
import com.application.xeropan.views.ExpressionListItemView_;
import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class WordRecyclerAdapter extends RecyclerViewAdapterBase<ExpressionDTO,ExpressionListItemView>{
    private List<ExpressionDTO> collection =new ArrayList<>();
    private Context context;

    public WordRecyclerAdapter(Context context) {
        this.context=context;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ExpressionListItemView> holder, int position) {
        ExpressionListItemView view=holder.getView();
        // Every row is bound with its own position and the flag set to true.
        view.bind(position, collection.get(position),true);
    }

    @Override
    protected ExpressionListItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Rows use the context given to the constructor rather than the parent's.
        return ExpressionListItemView_.build(getContext());
    }

    @Override
    public int getItemCount() {
        return collection.size();
    }

    public void addItems(List<ExpressionDTO> collection) {
        this.collection.addAll(collection);
    }

    public void addItem(int position,ExpressionDTO item) {
        // Inserts at a list index and shifts later items down; an index beyond the size throws
        // IndexOutOfBoundsException.
        this.collection.add(position,item);
    }

    public void removeItem(int position) {
        this.collection.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ExpressionDTO getItem(int position) {
        return collection.get(position);
    }

    public Context getContext() {
        return context;
    }
}
