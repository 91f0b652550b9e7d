/*
 * Records the screen position (x, y) of an expression identified by id, together with the
 * ContentWebView that shows it.
 */
package com.application.xeropan.models.viewmodel;

import com.application.xeropan.views.Content.ContentWebView;

public class TutorialExpressionVM {

    protected int expressionId;
    protected int x;
    protected int y;
    /**
     * This is the only field with no setter; it is fixed when the object is built.
     */
    private final ContentWebView contentWebView;

    public TutorialExpressionVM(int expressionId, int x, int y, ContentWebView contentWebView) {
        this.expressionId = expressionId;
        this.x = x;
        this.y = y;
        this.contentWebView = contentWebView;
    }

    public int getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(int expressionId) {
        this.expressionId = expressionId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public ContentWebView getContentWebView() {
        return contentWebView;
    }

    /**
     * The string output shows only the coordinates, leaving out the expression id and the web
     * view.
     */
    @Override
    public String toString() {
        return "TutorialExpressionVM{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
