package com.jidesoft.chart.filter;

import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.util.Filter;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines several filters; a value is filtered as soon as any of the
 * contained filters filters it.
 */
public class MultiAxisFilter implements Filter<Chartable> {
    /**
     * Order is kept, and duplicates are allowed; each copy is consulted.
     */
    private List<Filter<Chartable>> filters = new ArrayList<Filter<Chartable>>();

    public void setFilters(List<Filter<Chartable>> filters) {
        // The given list is kept, not copied, so later add, remove and clear calls change the
        // caller's list too.
        this.filters = filters;
    }

    public void setFilter(Filter<Chartable> filter) {
        filters.clear();
        filters.add(filter);
    }

    public void addFilter(Filter<Chartable> filter) {
        filters.add(filter);
    }

    public void removeFilter(Filter<Chartable> filter) {
        // Removes only the first entry equal to the argument.
        filters.remove(filter);
    }

    public void clear() {
        filters.clear();
    }

    /**
     * Determine whether a given value can be included.
     *
     * @param value - the value of interest.
     * @return true if the given value is included within any of the filters.
     */
    @Override
    public boolean isValueFiltered(Chartable value) {
        // Stops at the first filter that returns true. An empty list gives false for every value.
        for (Filter<Chartable> filter : filters) {
            if (filter.isValueFiltered(value)) return true;
        }
        return false;
    }

    public static int hitCount;
    static {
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
            Lm.showInvalidProductMessage(MultiAxisFilter.class.getName(), 4096);
        }
    }
}
