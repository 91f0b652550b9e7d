/*
 * Models a check-box row in a dialog, built through the nested ItemBuilder. The builder's
 * constructor takes the type, title and required flag, chained setters record the optional
 * settings, and build() hands all of it to the view model. The view model copies only type, title
 * and required flag and keeps the builder itself, so option id, callbacks, clickable text, colour,
 * faded and accept-all answers are read from the builder on every call. Its own checked state
 * starts false and changes only through setChecked.
 */
package com.application.xeropan.models;

import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.utils.DialogWithCheckBoxManager.DialogWithCheckBoxHandler;

public class DialogItemWithCheckBoxVM extends DialogItemVM{

    /**
     * Every setter returns this so calls chain; withTopDivider, faded and acceptAllItem can only
     * switch their flag on, and nothing in the builder switches one back off.
     */
    static public class ItemBuilder {

        private String optionId;
        /**
         * Left unset, this and the other int options stay 0, while the object options stay null.
         */
        private int bottomPadding;
        private DialogWithCheckBoxHandler.DialogCheckBoxSelectedCallback callback;
        private ClickableStringCallback clickableStringCallback;
        private String clickableText;
        private int clickableStringColorRes;
        private DialogItemType type;
        private String title;
        private boolean isRequired;
        private boolean withTopDivider;
        private int dividerBottomMargin;
        private boolean faded;
        private boolean acceptAllItem;

        public ItemBuilder(DialogItemType type, String title, boolean isRequired) {
            this.type = type;
            this.title = title;
            this.isRequired = isRequired;
        }

        public ItemBuilder setOptionId(String optionId) {
            this.optionId = optionId;
            return this;
        }

        public ItemBuilder setBottomPadding(int bottomPadding) {
            this.bottomPadding = bottomPadding;
            return this;
        }

        public ItemBuilder withTopDivider() {
            this.withTopDivider = true;
            return this;
        }

        public ItemBuilder setDividerBottomMargin(int dividerBottomMargin) {
            this.dividerBottomMargin = dividerBottomMargin;
            return this;
        }

        public ItemBuilder setCustomListener(DialogWithCheckBoxHandler.DialogCheckBoxSelectedCallback callback) {
            this.callback = callback;
            return this;
        }

        public ItemBuilder setClickableStringCallback(ClickableStringCallback clickableStringCallback) {
            this.clickableStringCallback = clickableStringCallback;
            return this;
        }

        public ItemBuilder setClickableText(String clickableText) {
            this.clickableText = clickableText;
            return this;
        }

        public ItemBuilder setClickableStringColorRes(int clickableStringColorRes) {
            this.clickableStringColorRes = clickableStringColorRes;
            return this;
        }

        public ItemBuilder faded() {
            this.faded = true;
            return this;
        }

        public ItemBuilder acceptAllItem() {
            this.acceptAllItem = true;
            return this;
        }

        public int getBottomPadding() {
            return bottomPadding;
        }

        public boolean hasTopDivider() {
            return withTopDivider;
        }

        public int getDividerBottomMargin() {
            return dividerBottomMargin;
        }

        public String getOptionId() {
            return optionId;
        }

        public DialogWithCheckBoxHandler.DialogCheckBoxSelectedCallback getCustomListener() {
            return callback;
        }

        public ClickableStringCallback getClickableStringCallback() {
            return clickableStringCallback;
        }

        public String getClickableText() {
            return clickableText;
        }

        public int getClickableStringColorRes() {
            return clickableStringColorRes;
        }

        public boolean isFaded() {
            return faded;
        }

        public boolean isAcceptAllItem() {
            return acceptAllItem;
        }

        /**
         * Passes this builder into the result rather than a copy, so setters called after build,
         * or a second build from the same builder, change what every built item reports through
         * its delegated getters.
         */
        public DialogItemWithCheckBoxVM build() {
            return new DialogItemWithCheckBoxVM(type, title, isRequired, this);
        }
    }

    private String title;
    private boolean isChecked;
    private boolean isRequired;
    /**
     * Shared with the builder that created this item; getBuilder exposes it so callers can read
     * padding and divider settings that have no getter on the item.
     */
    private ItemBuilder builder;

    public DialogItemWithCheckBoxVM(DialogItemType type, String title, boolean isRequired, ItemBuilder builder) {
        super(type);
        this.title = title;
        this.isRequired = isRequired;
        this.builder = builder;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public String getOptionId() {
        return builder.getOptionId();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Changes only this item's title; the builder still holds the title given to its constructor.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * isRequired has no setter, so it keeps the value it was built with.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public DialogWithCheckBoxHandler.DialogCheckBoxSelectedCallback getCustomCallback() {
        return builder.getCustomListener();
    }

    public ItemBuilder getBuilder() {
        return builder;
    }

    public String getClickableText() {
        return builder.getClickableText();
    }

    public int getClickableStringColorRes() {
        return builder.getClickableStringColorRes();
    }

    public boolean isFaded() {
        return builder.isFaded();
    }

    /**
     * Read from the builder on each call, so it reflects acceptAllItem() even when that was called
     * after build.
     */
    public boolean isAcceptAllItem() {
        return builder.isAcceptAllItem();
    }

    public ClickableStringCallback getClickableStringCallback() {
        return builder.getClickableStringCallback();
    }
}
