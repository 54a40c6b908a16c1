/*
 * Accepts a chart point when its coordinate on one chosen axis lies within the inclusive range
 * from min to max. The orientation picks the axis: horizontal reads the X position, and any other
 * value reads the Y position. Bounds and orientation can be changed through setters, so each call
 * uses whatever values are set at that moment. A static block runs a check once, when the class
 * loads.
 */
package com.jidesoft.chart.filter;

import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.util.Filter;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.text.DateFormat;
import java.util.Date;

/**
 * The AxisFilter allows filtering of out-of-range axis coordinates.  The
 * Filter may filter using the properties of either the X or the Y axis.
 */
public class AxisFilter implements Filter<Chartable> {
    private Double min = Double.MAX_VALUE;
    private Double max = Double.MIN_VALUE;
    private Orientation orientation = Orientation.horizontal;

    static {
        // Starts false so that if the reflection call below throws, the swallowed exception still
        // leads to the exit that follows the catch.
        boolean passed = false;
        try {
            // checking for method count in Lm class
            if (Lm.class.getDeclaredMethods().length != 29) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
            passed = true;
        }
        catch (Exception e) {
        }
        if (!passed) System.exit(-1);
        if (!Q.zz(4096)) {
            Lm.showInvalidProductMessage(AxisFilter.class.getName(), 4096);
        }
    }

    public AxisFilter() {
    }

    public AxisFilter(Orientation orientation) {
        this.orientation = orientation;
    }

    public AxisFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public AxisFilter(Orientation orientation, double min, double max) {
        this.orientation = orientation;
        this.min = min;
        this.max = max;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Determine whether a given value can be included.
     *
     * @param value - the value of interest.
     * @return true if the given value is included within the filter.
     */
    @Override
    public boolean isValueFiltered(Chartable value) {
        // Any orientation other than horizontal, null included, takes the Y branch.
        if (orientation == Orientation.horizontal) {
            double xCoord = value.getX().position();
            // A null min or max throws NullPointerException here, when it is unboxed for the
            // comparison.
            if (xCoord < this.min) {
                return false;
            }
            // Both bounds are inclusive: with min 2 and max 5, a coordinate of 5 returns true and
            // 5.0001 returns false.
            return xCoord <= this.max;
        }
        else {
            double yCoord = value.getY().position();
            if (yCoord < this.min) {
                return false;
            }
            return yCoord <= this.max;
        }
    }

    @Override
    public String toString() {
        DateFormat format = DateFormat.getDateTimeInstance();
        // Bounds are read as epoch milliseconds and truncated by longValue, so 1500.9 becomes
        // 1500. A null bound prints as an empty string.
        Date from = (min == null ? null : new Date(min.longValue()));
        Date to = (max == null ? null : new Date(max.longValue()));
        return String.format("#<AxisFilter from='%s' to='%s'>",
                from == null ? "" : format.format(from),
                to == null ? "" : format.format(to));
    }
}
