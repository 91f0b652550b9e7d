/*
 * Lists IslandProgressionDTO records as CertificationItemView rows in a RecyclerView.
 */
package com.application.xeropan.adapters;

import android.view.ViewGroup;

import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.views.CertificationItemView;
import com.application.xeropan.views.CertificationItemView_;
import com.application.xeropan.views.ViewWrapper;

public class CertificationAdapter extends RecyclerViewAdapterBase<IslandProgressionDTO, CertificationItemView> {

    public CertificationAdapter() {
    }

    @Override
    protected CertificationItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Uses the RecyclerView's context, so the adapter needs no context of its own and the
        // constructor takes no arguments.
        return CertificationItemView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<CertificationItemView> holder, int position) {
        CertificationItemView view = holder.getView();
        IslandProgressionDTO item = items.get(position);
        // Only the item is passed; unlike the bottom-sheet adapter, the view gets no position.
        view.bind(item);
    }


}
