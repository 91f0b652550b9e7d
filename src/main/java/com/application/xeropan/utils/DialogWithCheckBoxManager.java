/*
 * Backs a dialog made of checkbox items. A Builder collects the title, texts, items and callbacks,
 * and the manager reads them back. The manager builds one view per item, and each view's click
 * callback keeps two things in step. Required items gate the next button, which is enabled only
 * while every required item is checked, and an optional accept-all item is ticked or cleared as
 * the other items change. removeAllViews drops both the view list and the builder, so it has to be
 * the last call.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.views.DialogItemWithCheckBoxView;
import com.application.xeropan.views.DialogItemWithCheckBoxView_;

import java.util.ArrayList;
import java.util.List;

public class DialogWithCheckBoxManager {

    private Builder builder;
    /**
     * Filled in creation order by getDialogWithCheckBoxItemView; acceptAllItems walks this list.
     */
    private List<DialogItemWithCheckBoxView> dialogItemWithCheckBoxViews;
    private static final String TAG = DialogWithCheckBoxManager.class.getSimpleName() + "-->";

    /**
     * The view whose model is flagged as accept-all; it stays null when no item is flagged, and
     * then the accept-all syncing is skipped.
     */
    private DialogItemWithCheckBoxView acceptAllItem;

    private DialogWithCheckBoxManager(Builder builder) {
        this.builder = builder;
        dialogItemWithCheckBoxViews = new ArrayList<>();
    }

    public String getTitle() {
        return builder.getTitle();
    }

    public String getMessage() {
        return builder.getMessage();
    }

    public String getNextButtonText() {
        return builder.getNextButtonText();
    }

    public List<DialogItemVM> getItems() {
        return builder.getItems();
    }

    public String getCancelButtonText() {
        return builder.getCancelButtonText();
    }

    public DialogWithCheckBoxHandler.DialogNextCallback getNextButtonCallback() {
        return builder.getNextButtonCallback();
    }

    public DialogWithCheckBoxHandler.DialogCancelCallback getCancelCallback() {
        return builder.getCancelCallback();
    }

    private void addDialogItemWithCheckBoxView(DialogItemWithCheckBoxView view) {
        dialogItemWithCheckBoxViews.add(view);
    }

    public List<DialogItemWithCheckBoxView> getDialogItemWithCheckBoxViews() {
        return dialogItemWithCheckBoxViews;
    }

    public void removeAllViews(){
        dialogItemWithCheckBoxViews = null;
        builder = null;
    }

    /**
     * Builds and binds one item view, adds it to the list, and remembers it if its model is the
     * accept-all item. The click callback reads getItems, so its counts come from the models'
     * checked flags as they stand when the callback runs.
     */
    public DialogItemWithCheckBoxView getDialogWithCheckBoxItemView(final Context context, DialogItemWithCheckBoxVM itemModel, final RelativeLayout nextButtonContainer) {
        final DialogItemWithCheckBoxView dialogItemWithCheckBoxView = DialogItemWithCheckBoxView_.build(context);
        dialogItemWithCheckBoxView.bind(itemModel, new DialogWithCheckBoxHandler.DialogCheckBoxSelectedCallback() {
            @Override
            public void checkBoxClicked(DialogItemWithCheckBoxVM selectedItem, boolean isChecked) {
                int requiredCount = 0;
                int requiredCheckedCount = 0;
                int checkedCount = 0;

                // Walks the models rather than the views; items that are not checkbox items are
                // skipped here but still count in getItems().size() further down.
                for(DialogItemVM dialogItemVM: getItems()) {
                    if(dialogItemVM instanceof DialogItemWithCheckBoxVM) {
                        if(((DialogItemWithCheckBoxVM) dialogItemVM).isChecked()) {
                            checkedCount++;
                        }

                        // Required totals are gathered only when the clicked item is itself
                        // required; otherwise both stay 0 and only checkedCount is used.
                        if(selectedItem.isRequired())
                        {
                            if(((DialogItemWithCheckBoxVM) dialogItemVM).isRequired()) {
                                requiredCount++;
                            }

                            if(((DialogItemWithCheckBoxVM) dialogItemVM).isRequired() && ((DialogItemWithCheckBoxVM) dialogItemVM).isChecked()) {
                                requiredCheckedCount++;
                            }
                        }
                    }
                }

                // Checking a required item enables next only when it completes the required set,
                // for example 3 required items with all 3 checked. Unchecking any required item
                // disables next. Clicks on optional items never change the button.
                if(isChecked) {
                    if(selectedItem.isRequired() && requiredCount == requiredCheckedCount) {
                        setNextButtonEnabled(nextButtonContainer, true);
                    }
                } else {
                    if(selectedItem.isRequired()) {
                        setNextButtonEnabled(nextButtonContainer, false);
                    }
                }

                if(acceptAllItem != null) {
                    handleAcceptAllCheckBoxClick(isChecked, selectedItem, checkedCount);
                }
            }
        });

        addDialogItemWithCheckBoxView(dialogItemWithCheckBoxView);

        if(itemModel.isAcceptAllItem()) {
            acceptAllItem = dialogItemWithCheckBoxView;
        }

        return dialogItemWithCheckBoxView;
    }

    /**
     * Syncs the accept-all item with the others. checkedCount includes the accept-all item itself,
     * and the comparisons with getItems().size() treat every item as a checkbox item. With 4 items
     * (3 ordinary and accept-all), a count of 3 while accept-all is unchecked ticks accept-all.
     */
    private void handleAcceptAllCheckBoxClick(boolean isChecked, DialogItemWithCheckBoxVM selectedItem, int checkedCount) {
        if(isChecked) {
            // When the accept-all item itself is checked and not every item is counted, every view
            // is checked. In the other cases only the "all but one" count, size - 1, ticks the
            // accept-all item.
            if(!selectedItem.isAcceptAllItem() || checkedCount == getItems().size()) {
                if(checkedCount == getItems().size() - 1 && !acceptAllItem.getModel().isChecked()) {
                   acceptAllItem.checkItem(true);
                }
            } else {
               acceptAllItems(true);
            }
        } else {
            // On uncheck, an ordinary item leaving size - 1 counted clears accept-all. Unchecking
            // accept-all clears every item, except when the count is size - 2, where nothing
            // changes.
            if(!selectedItem.isAcceptAllItem() || (checkedCount == (getItems().size() - 2))) {
                if(checkedCount == getItems().size() - 1) {
                    acceptAllItem.checkItem(false);
                }
            } else {
                acceptAllItems(false);
            }
        }
    }

    /**
     * Flips the accept-all item as if its box had been clicked; this needs an accept-all item to
     * have been built, or acceptAllItem is null.
     */
    public void handleAcceptAllTextClick(){
        acceptAllItem.checkItem(!acceptAllItem.getModel().isChecked());
    }


    public void setNextButtonEnabled(RelativeLayout nextButtonContainer, boolean enabled){
        // A disabled button is dimmed to 0.2 alpha as well as disabled, so it looks inactive.
        final float alpha = enabled ? BUTTON_ENABLED : BUTTON_DISABLED;
        nextButtonContainer.setAlpha(alpha);
        nextButtonContainer.setEnabled(enabled);
    }

    /**
     * Sets every tracked view, the accept-all item included, to the same checked state.
     */
    public void acceptAllItems(boolean isChecked){
        for(DialogItemWithCheckBoxView dialogItemWithCheckBoxView: getDialogItemWithCheckBoxViews()) {
            dialogItemWithCheckBoxView.checkItem(isChecked);
        }
    }

    /**
     * Fluent builder whose setters return this so calls chain; items keep the order they were
     * added in. Its getters are private and are read only through the outer manager.
     */
    public static class Builder {

        private String title;
        private String message;
        private String nextButtonText;
        private String cancelButtonText;
        private List<DialogItemVM> items;

        private DialogWithCheckBoxHandler.DialogNextCallback nextButtonCallback;

        private DialogWithCheckBoxHandler.DialogCancelCallback cancelCallback;


        public Builder() {
            this.items = new ArrayList<>();
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNextButtonText(String nextButtonText) {
            this.nextButtonText = nextButtonText;
            return this;
        }

        public Builder setCancelButtonText(String cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder addDialogItem(DialogItemVM item) {
            items.add(item);
            return this;
        }

        public Builder setNextButtonListener(DialogWithCheckBoxHandler.DialogNextCallback nextButtonCallback) {
            this.nextButtonCallback = nextButtonCallback;
            return this;
        }

        public Builder setCancelCallback(DialogWithCheckBoxHandler.DialogCancelCallback cancelCallback) {
            this.cancelCallback = cancelCallback;
            return this;
        }

        public DialogWithCheckBoxManager build() {
            return new DialogWithCheckBoxManager(this);
        }

        private String getTitle(){
            return this.title;
        }

        private String getMessage(){
            return this.message;
        }

        private String getNextButtonText(){
            return this.nextButtonText;
        }

        private String getCancelButtonText() {
            return this.cancelButtonText;
        }

        private List<DialogItemVM> getItems(){
            return this.items;
        }

        private DialogWithCheckBoxHandler.DialogNextCallback getNextButtonCallback(){
            return this.nextButtonCallback;
        }

        private DialogWithCheckBoxHandler.DialogCancelCallback getCancelCallback(){
            return this.cancelCallback;
        }
    }

    /**
     * Callback types for item clicks, for the next action (which receives the full item list) and
     * for cancel.
     */
    public interface DialogWithCheckBoxHandler {
        interface DialogCheckBoxSelectedCallback {
            void checkBoxClicked(DialogItemWithCheckBoxVM selectedItem, boolean isChecked);
        }

        interface DialogNextCallback {
            void onNext(List<DialogItemVM> items);
        }

        interface DialogCancelCallback {
            void onCancel();
        }
    }

    /**
     * Alpha values that setNextButtonEnabled applies to the next-button container.
     */
    private static final float BUTTON_ENABLED = 1.0f;
    private static final float BUTTON_DISABLED = 0.2f;
}
