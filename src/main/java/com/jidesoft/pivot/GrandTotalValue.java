/*
 * Marker value for the grand total position in a header. It holds nothing, ignores setValue and
 * prints "Grand Total". Every instance of this exact class is equal and hashes to 0, so any
 * instance can serve as the key.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.DefaultExpandable;

/**
 * This class represents a proxy for the top (grand total) value.
 */
public class GrandTotalValue extends DefaultExpandable implements ExpandableValue {
    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "Grand Total";
    }
}
