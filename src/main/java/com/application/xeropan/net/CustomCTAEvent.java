package com.application.xeropan.net;

/**
 * A call-to-action analytics event: category, action and label.
 */
public class CustomCTAEvent {
    private String category;
    private String action;
    private String label;

    public CustomCTAEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
