/*
 * Plain holder for one bottom-bar item: its item type, its notification, availability, payment and
 * selection flags, and the click listener a view can attach. Every field is read and written
 * through paired getters and setters, with no checks and no derived values.
 */
package com.application.xeropan.models;

import android.view.View.OnClickListener;

import com.application.xeropan.models.enums.BottomBarItemViewType;

public class BottomBarVM {

    private BottomBarItemViewType type;
    private boolean notification;
    private boolean available;
    private boolean needToPay;
    private boolean isSelectable;
    private boolean isSelected;

    /**
     * Stored as given and returned by getOnClickListener; it is null after the no-argument
     * constructor or when a constructor is passed null.
     */
    private OnClickListener onClickListener;

    /**
     * Leaves type and listener null and every flag false, so callers fill the item in through the
     * setters.
     */
    public BottomBarVM() {
    }

    /**
     * Takes available before notification, the reverse of the seven-argument constructor, so
     * swapped booleans still compile; isSelectable and isSelected stay false here.
     */
    public BottomBarVM(BottomBarItemViewType type, boolean available, boolean notification, boolean needToPay, OnClickListener onClickListener) {
        this.type = type;
        this.available = available;
        this.notification = notification;
        this.needToPay = needToPay;
        this.onClickListener = onClickListener;
    }

    /**
     * Sets every field, with notification placed before available in the argument list.
     */
    public BottomBarVM(BottomBarItemViewType type, boolean notification, boolean available, boolean needToPay, boolean isSelectable, boolean isSelected, OnClickListener onClickListener) {
        this.type = type;
        this.notification = notification;
        this.available = available;
        this.needToPay = needToPay;
        this.isSelectable = isSelectable;
        this.isSelected = isSelected;
        this.onClickListener = onClickListener;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public BottomBarItemViewType getType() {
        return type;
    }

    public void setType(BottomBarItemViewType type) {
        this.type = type;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isNeedToPay() {
        return needToPay;
    }

    public void setNeedToPay(boolean needToPay) {
        this.needToPay = needToPay;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
