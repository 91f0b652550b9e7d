/*
 * RippleView that holds the data for one selectable item: an image string, an item id, a chosen
 * flag and a correctness flag. It adds no behaviour beyond storing these values.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;

import com.andexert.library.RippleView;

public class TestType14Item extends RippleView {

    String image;
    int itemId;

    boolean isChosen = false;

    public void setCorrect(boolean bool) {
        this.bool = bool;

    }

    public TestType14Item(Context context) {
        super(context);
    }

    public TestType14Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType14Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Backing field for setCorrect and isCorret. It is false until setCorrect is called.
     */
    boolean bool;

    public boolean isCorret()
    {
        return bool;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }
}
