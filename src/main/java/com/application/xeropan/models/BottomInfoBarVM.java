/*
 * Carries four strings, an image and a message for a show state and a second pair for a remove
 * state, with a getter and setter for each and nothing derived.
 */
package com.application.xeropan.models;

public class BottomInfoBarVM {

    /**
     * The fields are protected, so subclasses in any package can read and change them directly
     * without going through the setters.
     */
    protected String showImage;
    protected String showMassage;
    protected String removeImage;
    protected String removeMessage;

    /**
     * The only constructor; every value is stored as given, null included.
     */
    public BottomInfoBarVM(String showImage,String showMassage,String removeImage,String removeMessage){
        this.showImage= showImage;
        this.showMassage = showMassage;
        this.removeImage = removeImage;
        this.removeMessage = removeMessage;
    }


    public String getShowImage() {
        return showImage;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public String getShowMassage() {
        return showMassage;
    }

    public void setShowMassage(String showMassage) {
        this.showMassage = showMassage;
    }

    public String getRemoveImage() {
        return removeImage;
    }

    public void setRemoveImage(String removeImage) {
        this.removeImage = removeImage;
    }

    public String getRemoveMessage() {
        return removeMessage;
    }

    public void setRemoveMessage(String removeMessage) {
        this.removeMessage = removeMessage;
    }
}
