package com.application.xeropan.chat.model;

/**
 * One help option offered in the chat; at most one is selected at a time.
 */
public class ChatHelpTextModel {

    protected String text;
    protected boolean selected;

    public ChatHelpTextModel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
