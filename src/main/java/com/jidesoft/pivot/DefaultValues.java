/*
 * Holds an ordered list of Value objects that form one path of header values, and serves them by
 * index through the Values interface. Equality and hashing depend only on the list contents, so
 * two instances built from equal values act as the same key. toCompoundKey turns the list into a
 * CompoundKey of the raw objects.
 */
package com.jidesoft.pivot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultValues implements Values {
    private List<Value> values = new ArrayList<Value>();

    /**
     * Walks up from the given value through getParent and inserts each value at the front, so the
     * root ends at index 0 and the given value ends last. For example, a chain A→B→C built from C
     * gives [A, B, C]. Each parent is cast to ExpandableValue.
     */
    public DefaultValues(ExpandableValue value) {
        do {
            values.add(0, value);
            value = value.getParent() == null ? null : (ExpandableValue) value.getParent();
        } while (value != null);
    }

    public DefaultValues(Value[] values) {
        // A null array leaves the empty list created by the field initializer.
        if (values != null) {
            this.values = new ArrayList<Value>(values.length);
            this.values.addAll(Arrays.asList(values));
        }
    }

    public DefaultValues(List<Value> values) {
        // Uses the given list itself rather than a copy, so later changes to that list show up
        // here.
        this.values = values;
    }

    public DefaultValues(Object[] values) {
        if (values != null) {
            this.values = new ArrayList<Value>(values.length);
            for (Object value : values) {
                // Each raw object is wrapped in its own DefaultExpandableValue.
                this.values.add(new DefaultExpandableValue(value));
            }
        }
    }

    @Override
    public Value getValueAt(int index) {
        // An index at or past the end returns null instead of throwing.
        return index < values.size() ? values.get(index) : null;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DefaultValues that = (DefaultValues) o;

        // Relies on List.equals, which compares elements one by one in order.
        if (values != null ? !values.equals(that.values) : that.values != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return values != null ? values.hashCode() : 0;
    }

    /**
     * Builds one key element per position from each value's getValue. A SummaryValue is unwrapped
     * to its own getValue, so the key holds the inner object rather than the wrapper.
     */
    public CompoundKey toCompoundKey() {
        Object[] objects = new Object[values.size()];
        for (int i = 0; i < values.size(); i++) {
            final Value value = values.get(i);
            Object o = value.getValue();
            if (o instanceof SummaryValue) {
                o = ((SummaryValue) o).getValue();
            }
            objects[i] = o;
        }
        return CompoundKey.newInstance(objects);
    }

    public String toString() {
        return "[DefaultValues] size: " + values.size();
    }
}
