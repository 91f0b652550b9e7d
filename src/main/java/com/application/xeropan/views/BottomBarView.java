/*
 * Keeps a list of bottom-bar cells (help, lesson content, methodic) and shows them in a vertical
 * RecyclerView with dividers. Callers add, remove, enable or disable cells by type. Each change
 * edits the model list and then pushes it into the adapter. Changes to availability or
 * notification flags also post the count of flagged cells over the ServiceBus. A tap on a cell
 * goes to an optional BottomBarController, telling it whether the help cell was tapped, and the
 * lesson-content and methodic cells also post their own show events.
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
import com.application.xeropan.core.event.ShowBottomBarEvent;
import com.application.xeropan.core.event.ShowLessonDescriptionEvent;
import com.application.xeropan.core.event.ShowLessonMethodicEvent;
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
public class BottomBarView extends FrameLayout {


    public BottomBarView(Context context) {
        super(context);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Null until the layout is bound, so init and every later call depend on binding having
     * happened.
     */
    @ViewById
    RecyclerView recyclerView;

    @ViewById
    LinearLayout root;

    /**
     * Created in init, so every method that notifies the adapter must only be called after init
     * has run.
     */
    private BottomBarRecyclerViewAdapter adapter;
    /**
     * The model is the source of truth; updateAdapter refills the adapter from this list.
     */
    private ArrayList<BottomBarVM> model;
    private BottomBarController controller;
    private boolean correctAnswerWasAvailableBefore = false;
    private boolean testHelpIsShowing = false;


    /**
     * Runs once the views are bound and starts the bar with only the help cell, so before any add
     * it shows a single row.
     */
    @AfterViews
    void init(){

        this.model = new ArrayList<>();

        model.add(new BottomBarVM(BottomBarItemViewType.HELP, true, false, false,
                new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help cell passes true so the controller knows the tap came from help.
                dismissBottomBar(true);
            }
        }));


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BottomBarRecyclerViewAdapter(getContext());

        adapter.addAll(model);
        recyclerView.setAdapter(adapter);

        // getDimension returns a float pixel size, and the cast truncates it to whole pixels for
        // the divider spacing.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(),(int)getResources().getDimension(R.dimen.gap_normal)));

    }

    /**
     * Without a controller, taps only post their own events and nothing is dismissed.
     */
    private void dismissBottomBar(boolean isHint){
        if (controller != null) {
            controller.dismissBottomBar(isHint);
        }
    }

    public void setController(BottomBarController controller){
        this.controller = controller;
    }


    /**
     * Counts the cells whose notification flag is set, e.g. three cells with two flagged gives 2;
     * an empty list gives 0.
     */
    public int countNotifications(){
        int notifications = 0;
        for (int i = 0; i < model.size(); i++){
            if (model.get(i).isNotification()){
                notifications++;
            }
        }
        return notifications;
    }



    /**
     * Does nothing when no cell of this type exists; otherwise it refreshes the adapter after each
     * removal.
     */
    public void removeCellByType(BottomBarItemViewType type){
        if (isCellOnTheList(type)) {
            for (int i = 0; i < model.size(); i++) {
               if (model.get(i).getType() == type){
                   model.remove(i);
                   updateAdapter();
               }
            }
        }
    }

    /**
     * Clearing the notification flag as well keeps a disabled cell from adding to the count, and
     * the count is posted even if no cell matched.
     */
    public void disableCellByType(BottomBarItemViewType type){
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).getType() == type){
                model.get(i).setNotification(false);
                model.get(i).setAvailable(false);
            }
        }
        notifyAdapterAndUpdateCounter();
    }

    /**
     * Help is inserted at index 0 so it stays first; the other cells are appended, so their order
     * follows the order of the add calls.
     */
    private void addHelp(){
        if ( !isCellOnTheList(BottomBarItemViewType.HELP)) {
            model.add(0, new BottomBarVM(BottomBarItemViewType.HELP, true, false, false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBottomBar(true);
                }
            }));
        }
    }

    /**
     * Does not refresh the adapter; addCellByType calls updateAdapter afterwards, and direct
     * callers must call it themselves.
     */
    public void addLessonContent(){
        if (!isCellOnTheList(BottomBarItemViewType.LESSON_CONTENT)) {
            model.add(new BottomBarVM(BottomBarItemViewType.LESSON_CONTENT, true, false, false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBottomBar(false);
                    ServiceBus.triggerEvent(new ShowLessonDescriptionEvent());
                }
            }));
        }
    }

    public void addMethodic(){
        if (!isCellOnTheList(BottomBarItemViewType.METHODIC)) {
            model.add(new BottomBarVM(BottomBarItemViewType.METHODIC, true, false, false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBottomBar(false);
                    ServiceBus.triggerEvent(new ShowLessonMethodicEvent());
                }
            }));
        }
    }

    /**
     * A type outside these cases adds nothing, but the adapter is still refreshed.
     */
    public void addCellByType(BottomBarItemViewType type){
        switch (type){
            case HELP:
                addHelp();
                break;
            case LESSON_CONTENT:
                addLessonContent();
                break;
            case METHODIC:
                addMethodic();
        }
        updateAdapter();
    }

    /**
     * Also posts the notification count, unlike enableIconByType, which only redraws.
     */
    public void enableCellByType(BottomBarItemViewType type){
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).getType() == type){
                model.get(i).setAvailable(true);
            }
        }
        notifyAdapterAndUpdateCounter();
    }

    public void enableIconByType(BottomBarItemViewType type){
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).getType() == type){
                model.get(i).setAvailable(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * position indexes the model list and must lie between 0 and size minus one, or ArrayList.get
     * throws. The count is posted only when the flag was actually set.
     */
    public void removeIndicator(int position){
        if (model.get(position).isNotification()){
            model.get(position).setNotification(false);
            notifyAdapterAndUpdateCounter();
        }
    }

    /**
     * Only redraws, because the posted count covers notification flags alone.
     */
    public void removeCoin(int position){
        if (model.get(position).isNeedToPay()){
            model.get(position).setNeedToPay(false);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The adapter is redrawn first, then the current notification count is posted for listeners of
     * UpdateIndicatorCounter.
     */
    public void notifyAdapterAndUpdateCounter(){
        adapter.notifyDataSetChanged();
        ServiceBus.triggerEvent(new UpdateIndicatorCounter(countNotifications()));
    }


    /**
     * Linear scan that stops at the first cell of the given type.
     */
    private boolean isCellOnTheList(BottomBarItemViewType type){
        boolean exist = false;
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).getType() == type){
                exist = true;
                break;
            }
        }
        return exist;
    }

    public void setTestHelpIsShowing(boolean testHelpIsShowing) {
        this.testHelpIsShowing = testHelpIsShowing;
    }

    /**
     * Clearing and refilling the adapter makes added and removed cells visible, not just changed
     * flags.
     */
    public void updateAdapter() {
        adapter.clear();
        adapter.addAll(model);
        adapter.notifyDataSetChanged();
    }

    // Registered subscribers need at least one subscriber method.
    @Subscribe
    public void onDummyEvent(final ShowBottomBarEvent event){

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with attach and detach, so the bus only holds this view while it
        // is in a window.
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

}
