package com.application.xeropan.utils;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a smooth curve through a list of points as Hermite segments: each segment leaves and
 * enters its points along the line between their neighbours. The curve is handed to the listeners
 * as short straight pieces.
 */
public class HermitePoints {

    public interface DrawListener {
        void drawPoint(int x, int y, int x2, int y2);
    }

    /**
     * Pieces per segment.
     */
    private static final int STEPS = 20;

    private List<DrawListener> listeners = new ArrayList<>();

    public void addDrawListener(DrawListener listener) {
        listeners.add(listener);
    }

    public void generatePoints(List<Point> points) {
        if (points.size() < 2) return;
        List<Point> list = new ArrayList<>(points);
        int n = list.size();
        for (int i = 0; i < n - 1; i++) {
            Point p0 = list.get(i);
            Point p1 = list.get(i + 1);
            Point before = list.get(Math.max(i - 1, 0));
            Point after = list.get(Math.min(i + 2, n - 1));
            // Tangents from the neighbours; the end points use their one neighbour.
            float m0x = (p1.x - before.x) / 2f;
            float m0y = (p1.y - before.y) / 2f;
            float m1x = (after.x - p0.x) / 2f;
            float m1y = (after.y - p0.y) / 2f;

            int lastX = p0.x;
            int lastY = p0.y;
            for (int step = 1; step <= STEPS; step++) {
                float t = (float) step / STEPS;
                float t2 = t * t;
                float t3 = t2 * t;
                float h00 = 2 * t3 - 3 * t2 + 1;
                float h10 = t3 - 2 * t2 + t;
                float h01 = -2 * t3 + 3 * t2;
                float h11 = t3 - t2;
                int x = Math.round(h00 * p0.x + h10 * m0x + h01 * p1.x + h11 * m1x);
                int y = Math.round(h00 * p0.y + h10 * m0y + h01 * p1.y + h11 * m1y);
                for (DrawListener listener : listeners) {
                    listener.drawPoint(lastX, lastY, x, y);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
