/*
 * Empty Values marker whose null array leaves the list empty. Equality requires the exact same
 * class and equal lists, so it never equals an empty DefaultValues.
 */
package com.jidesoft.pivot;

/**
 * Values representing a dummy values.
 *
 * @see Values
 */
public class DummyValues extends DefaultValues {

    public DummyValues() {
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
        return "[DummyValues]";
    }
}
