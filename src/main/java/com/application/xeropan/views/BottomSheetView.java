/*
 * Shows a vertical list in the chat bottom sheet with a single item, whose click publishes a reset
 * event on ServiceBus. init builds the adapter and fills it, then attaches it to the recycler view
 * with a LinearLayoutManager.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.adapters.BottomSheetAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.Event;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_bottom_sheet)
public class BottomSheetView extends FrameLayout {

    @ViewById
    RecyclerView recyclerView;

    BottomSheetAdapter bottomSheetAdapter;

    public BottomSheetView(Context context) {
        super(context);
    }

    public BottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init() {
        // The adapter must exist before setUpBottomSheetMenu adds to it.
        bottomSheetAdapter = new BottomSheetAdapter(getContext());
        setUpBottomSheetMenu();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bottomSheetAdapter);
    }

    private void setUpBottomSheetMenu() {
        BottomSheetItemVM item = new BottomSheetItemVM(getResources().getString(R.string.ChatFragment_reset), new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view only publishes the event; whatever listens on ServiceBus carries out
                // the reset.
                ServiceBus.triggerEvent(new ResetChatEvent());
            }
        });

        bottomSheetAdapter.add(item);
    }

    /**
     * Carries no data; its type alone marks the request. Because it is an inner class, each
     * instance holds a reference to the sheet that created it.
     */
    public class ResetChatEvent extends Event {}
}
