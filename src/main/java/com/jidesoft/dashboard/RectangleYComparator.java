/*
 * Sorts candidate drop rectangles top to bottom by y alone; rectangles with equal y compare as
 * equal.
 */
package com.jidesoft.dashboard;

import java.awt.Rectangle;
import java.util.Comparator;

class RectangleYComparator implements Comparator<Rectangle> {
    final GadgetDragHandler handler;

    RectangleYComparator(GadgetDragHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(Rectangle o1, Rectangle o2) {
        return o1.y < o2.y ? -1 : (o1.y > o2.y ? 1 : 0);
    }
}
