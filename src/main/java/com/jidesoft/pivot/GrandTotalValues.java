/*
 * Empty Values that stands for the grand total. It is built from a null array, so its list is
 * empty. It equals only other GrandTotalValues, never DummyValues or an empty DefaultValues.
 */
package com.jidesoft.pivot;

/**
 * Values representing a grand total.
 *
 * @see com.jidesoft.pivot.Values
 */
public class GrandTotalValues extends DefaultValues {

    public GrandTotalValues() {
        super((Value[]) null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return super.equals(o);
    }

    @Override
    public String toString() {
        return "[GrandTotalValues]";
    }
}
