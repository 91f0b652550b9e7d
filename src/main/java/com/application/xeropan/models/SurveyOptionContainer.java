package com.application.xeropan.models;

/**
 * One row of a survey page: the option text, whether it is checked, and the comment typed into it.
 */
public class SurveyOptionContainer {

    private String text;
    private boolean checked;
    private String comment;

    public SurveyOptionContainer(String text, boolean checked, String comment) {
        this.text = text;
        this.checked = checked;
        this.comment = comment;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getComment() {
        return comment;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
