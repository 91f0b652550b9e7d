/*
 * Bottom-sheet list of grammar filter cells shown in a RecyclerView. The model list is the source
 * of truth: updateAdapter refills the adapter from it, while notifyDataSetChanged alone suffices
 * when only fields of existing items change. Cells are added by type without duplicates. Clicking
 * a cell dismisses the sheet through the controller and posts a GrammarBottomSheetSelectionEvent,
 * which onItemSelected, subscribed while the view is attached, turns into selected flags. Changes
 * to notification flags are followed by an UpdateIndicatorCounter event carrying the new count.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.adapters.BottomBarRecyclerViewAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.GrammarBottomSheetSelectionEvent;
import com.application.xeropan.core.event.ShowBottomBarEvent;
import com.application.xeropan.core.event.UpdateIndicatorCounter;
import com.application.xeropan.models.BottomBarVM;
import com.application.xeropan.models.enums.BottomBarItemViewType;
import com.application.xeropan.presentation.BottomBarController;
import com.application.xeropan.presentation.SimpleDividerItemDecoration;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_bottom_bar)
public class BottomBarGrammarView extends FrameLayout {

    @ViewById
    LinearLayout root;

    @ViewById
    RecyclerView recyclerView;

    /**
     * Optional; while it is null, cell clicks skip dismissing the sheet but still post their
     * event.
     */
    private BottomBarController controller;
    private ArrayList<BottomBarVM> model;
    private BottomBarRecyclerViewAdapter adapter;

    /**
     * Type from the last selection event received.
     */
    private BottomBarItemViewType selected;

    public BottomBarGrammarView(Context context) {
        super(context);
    }

    public BottomBarGrammarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarGrammarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomBarGrammarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called from BottomBarGrammarView_.onViewChanged once recyclerView is bound. The model starts
     * empty, so the list shows nothing until cells are added and updateAdapter runs.
     */
    @AfterViews
    void init(){
        model = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BottomBarRecyclerViewAdapter(getContext());
        adapter.addAll(model);
        recyclerView.setAdapter(adapter);
        // The gap_normal dimension is cast to int, dropping any fraction of a pixel, before it
        // sizes the divider.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), (int) getResources().getDimension(R.dimen.gap_normal)));
    }

    private void dismissBottomBar(boolean animate){
        if(controller != null) {
            controller.dismissBottomBar(animate);
        }
    }

    public void setController(BottomBarController controller){
        this.controller = controller;
    }

    /**
     * Example: three cells, two with the notification flag set, give 2.
     */
    public int countNotifications(){
        int notifications = 0;
        for (int i = 0; i < model.size(); i++) {
            if(model.get(i).isNotification()){
                notifications++;
            }
        }
        return notifications;
    }

    /**
     * Rebuilds the adapter after a match is removed; a type not on the list changes nothing and
     * skips the rebuild.
     */
    public void removeCellByType(final BottomBarItemViewType type){
        if(isCellOnTheList(type)) {
            for (int i = 0; i < model.size(); i++) {
                if (model.get(i).getType() == type) {
                    model.remove(i);
                    updateAdapter();
                }
            }
        }
    }

    /**
     * Also clears the notification flag, so the posted counter drops by one for each matching cell
     * that had it set.
     */
    public void disableCellByType(final BottomBarItemViewType type){
        for(int i = 0; i < model.size(); i++){
            if(model.get(i).getType() == type){
                model.get(i).setNotification(false);
                model.get(i).setAvailable(false);
            }
        }
        notifyAdapterAndUpdateCounter();
    }

    public void addGrammarFilterBought() {
        // The list check keeps at most one cell of this type. This method does not refresh the
        // adapter; addCellByType does that afterwards.
        if(!isCellOnTheList(BottomBarItemViewType.GRAMMAR_FILTER_BOUGHT)) {
            model.add(new BottomBarVM(BottomBarItemViewType.GRAMMAR_FILTER_BOUGHT,false,true,false,true, false,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses without animation, and only when a controller is set,
                            // before posting; this view itself receives the event in
                            // onItemSelected while attached.
                            dismissBottomBar(false);
                            ServiceBus.triggerEvent(new GrammarBottomSheetSelectionEvent(BottomBarItemViewType.GRAMMAR_FILTER_BOUGHT));
                        }
                    }));
        }
    }
    public void addGrammarFilterAll() {
        if(!isCellOnTheList(BottomBarItemViewType.GRAMMAR_FILTER_ALL)) {
            model.add(new BottomBarVM(BottomBarItemViewType.GRAMMAR_FILTER_ALL,false,true,false,true, true,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissBottomBar(false);
                            ServiceBus.triggerEvent(new GrammarBottomSheetSelectionEvent(BottomBarItemViewType.GRAMMAR_FILTER_ALL));
                        }
                    }));
        }
    }

    /**
     * Types other than the two filters add nothing, yet the adapter is still rebuilt.
     */
    public void addCellByType(final BottomBarItemViewType type){
        switch(type){
            case GRAMMAR_FILTER_BOUGHT: {
                addGrammarFilterBought();
                break;
            }
            case GRAMMAR_FILTER_ALL: {
                addGrammarFilterAll();
                break;
            }

        }
        updateAdapter();
    }

    /**
     * Notification flags are untouched, so the posted count stays the same, but the event is still
     * sent.
     */
    public void enableCellByType(final BottomBarItemViewType type){
        for(int i = 0; i < model.size(); i++){
            if(model.get(i).getType() == type){
                model.get(i).setAvailable(true);
            }
        }
        notifyAdapterAndUpdateCounter();
    }

    /**
     * Same as enableCellByType but posts no counter event.
     */
    public void enableIconByType(final BottomBarItemViewType type){
        for(int i = 0; i < model.size(); i++){
            if(model.get(i).getType() == type){
                model.get(i).setAvailable(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * position indexes the model list and must be in range, or get throws
     * IndexOutOfBoundsException; nothing is refreshed when the flag is already clear.
     */
    public void removeIndicator(final int position){
        if(model.get(position).isNotification()) {
            model.get(position).setNotification(false);
            notifyAdapterAndUpdateCounter();
        }
    }

    /**
     * Same index rule as removeIndicator; no counter event is sent because notification flags do
     * not change.
     */
    public void removeCoin(final int position){
        if(model.get(position).isNeedToPay()) {
            model.get(position).setNeedToPay(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Call after any change to notification flags, so UpdateIndicatorCounter subscribers see the
     * current count.
     */
    public void notifyAdapterAndUpdateCounter(){
        adapter.notifyDataSetChanged();
        ServiceBus.triggerEvent(new UpdateIndicatorCounter(countNotifications()));
    }

    private boolean isCellOnTheList(final BottomBarItemViewType type){
        boolean exist = false;
        for(int i = 0; i < model.size(); i++){
            if(model.get(i).getType() == type){
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Needed after cells are added to or removed from the model: clears the adapter and refills it
     * from model so the two match.
     */
    public void updateAdapter(){
        adapter.clear();
        adapter.addAll(model);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscription follows window attachment, so events posted while the view is detached,
        // including its own selection events, are not received.
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    @Subscribe
    public void onDummyEvent(ShowBottomBarEvent ev){

    }

    @Subscribe
    public void onItemSelected(GrammarBottomSheetSelectionEvent ev){
        // Only cells whose type equals the event's type end up selected and all others are
        // cleared, so a type not on the list leaves none selected.
        selected = ev.getType();
        for(int i = 0; i < model.size(); i++){
            model.get(i).setSelected(model.get(i).getType() == selected);
        }
        adapter.notifyDataSetChanged();
    }
}
