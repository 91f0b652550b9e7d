/*
 * Binds a list of strings to list item views in a RecyclerView. onCreateItemView builds a fresh
 * item view, and onBindViewHolder passes the string at the holder's position to that view's bind.
 * The items list comes from RecyclerViewAdapterBase.
 */
package com.application.xeropan.tests.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.tests.view.TestType5ListItem_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The type Test type 5 recycler adapter.
 */
@EBean
public class TestType5RecyclerAdapter extends RecyclerViewAdapterBase<String, TestType5ListItem> {

    /**
     * Filled by TestType5RecyclerAdapter_ when it is created or rebound.
     */
    @RootContext
    Context context;

    @Override
    protected TestType5ListItem onCreateItemView(ViewGroup viewGroup, int viewType) {
        return TestType5ListItem_.build(viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<TestType5ListItem> viewHolder, int position) {
        TestType5ListItem view = viewHolder.getView();
        view.bind(items.get(position));
    }
}
