package com.application.xeropan.models.content;

import java.io.Serializable;

/**
 * Base of the parts of a lesson's content: its id, its position on the page and the page it is on.
 */
public class ContentModel implements Serializable {

    private int id;
    private int position;
    private int page;

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public int getPage() {
        return page;
    }

    public void setId(int id) {
        this.id = id;
    }
}
