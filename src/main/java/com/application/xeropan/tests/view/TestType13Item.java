/*
 * Stores one rectangle read from a graphical option DTO. bind copies the start and end corners and
 * derives width and height from them, logging each value. correctingCoordinates later pulls the
 * rectangle inside the given bounds and recomputes only the sizes whose edges moved. checked is a
 * separate int that callers set and read.
 */
package com.application.xeropan.tests.view;

import com.application.xeropan.core.XLog;
import com.application.xeropan.models.tests.TestGraphicalOptionsDTO;

public class TestType13Item {
    int startX;
    int startY;
    int endX;
    int endY;
    int width;
    int height;

    int checked = 0;

    public void bind(TestGraphicalOptionsDTO testGraphicalOptionsDTO)
    {
        startX=testGraphicalOptionsDTO.getStartX();
        startY=testGraphicalOptionsDTO.getStartY();
        endX=testGraphicalOptionsDTO.getEndX();
        endY=testGraphicalOptionsDTO.getEndY();

        // Absolute differences make the size independent of corner order: startX=40, endX=10 gives
        // width 30, as does startX=10, endX=40.
        width=Math.abs(startX-endX);
        height=Math.abs(startY-endY);


        XLog.i("TestType13ListItem","text: "+testGraphicalOptionsDTO.getText());
        XLog.i("TestType13ListItem","startX: "+startX);
        XLog.i("TestType13ListItem","startY: "+startY);
        XLog.i("TestType13ListItem","endX: "+endX);
        XLog.i("TestType13ListItem","endY: "+endY);
        XLog.i("TestType13ListItem","width: "+width);
        XLog.i("TestType13ListItem","height: "+height);
        XLog.i("TestType13ListItem","--------------------------");
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    /**
     * The parameters come as maxY then maxX. Only start values get a lower bound of 0 and only end
     * values get an upper bound. For example, startX=-5 and endX=20 becomes startX=0 with width
     * 20. If both x edges are out of range, width is recomputed twice and ends from both clamped
     * values.
     */
    public void correctingCoordinates(int maxY, int maxX)
    {
        if(startX<0)
        {
            startX=0;
            width=Math.abs(startX-endX);
        }
        if(startY<0)
        {
            startY=0;
            height=Math.abs(startY-endY);
        }
        if(endX> maxX)
        {
            endX=maxX;
            width=Math.abs(startX-endX);


        }
        if(endY> maxY)
        {
            endY=maxY;
            height=Math.abs(startY-endY);


        }
    }
}
