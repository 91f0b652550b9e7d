/*
 * Base view model holding only a DialogItemType; subclasses add the data for a specific kind of
 * dialog row.
 */
package com.application.xeropan.models;

public class DialogItemVM {

    private DialogItemType type;

    public DialogItemVM(DialogItemType type) {
        this.type = type;
    }

    public DialogItemType getType() {
        return type;
    }

    public void setType(DialogItemType type) {
        this.type = type;
    }

    public enum DialogItemType{
        ITEM_WITH_CHECK_BOX
    }

}
