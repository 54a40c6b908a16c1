/*
 * Keeps a per-cell cache of table values keyed by row and then column, and drops whole rows in
 * first-in-first-out order once a row limit is reached. Table change callbacks map onto three
 * levels of invalidation: the whole cache, one row, or one cell. getCache lazily rebuilds both the
 * map and the row-order list, so any access after a full invalidation starts empty. getValueAt
 * returns null for a missing or invalidated cell, so a cached null looks the same as a miss.
 */
package com.jidesoft.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TableValueCache implements Serializable {

    /**
     * The outer key is the row index and the inner key the column index; null until getCache is
     * first called and again after invalidateCache().
     */
    protected Map<Integer, Map<Integer, CachedValue>> _cache;
    protected int[] _conversionIndex = null;
    protected int _rowCount;
    protected int _columnCount;
    /**
     * A negative limit turns eviction off.
     */
    protected int _maximumCachedRows = 100;
    /**
     * Rows in the order they first got a cached cell; index 0 is the next row to evict.
     */
    protected List<Integer> _cachedRowIndices;

    public TableValueCache(int rowCount, int columnCount) {
        _rowCount = rowCount;
        _columnCount = columnCount;
    }

    public Map<Integer, Map<Integer, CachedValue>> getCache() {
        if (_cache == null) {
            _cache = new HashMap<Integer, Map<Integer, CachedValue>>();
        }
        if (_cachedRowIndices == null) {
            _cachedRowIndices = new ArrayList<Integer>();
        }

        return _cache;
    }

    protected void tableRowsInserted(int firstRow, int lastRow) {
    }

    /**
     * Deleting rows shifts the indices of later rows, so the whole cache is dropped rather than
     * adjusted.
     */
    protected void tableRowsDeleted(int firstRow, int lastRow) {
        invalidateCache();
    }

    protected void tableRowsUpdated(int firstRow, int lastRow) {
        for (int i = firstRow; i <= lastRow; i++) {
            invalidateCache(i);
        }
    }

    protected void tableCellsUpdated(int column, int firstRow, int lastRow) {
        for (int i = firstRow; i <= lastRow; i++) {
            invalidateCache(i, column);
        }
    }

    protected void tableDataChanged() {
        invalidateCache();
    }

    protected void tableStructureChanged() {
        invalidateCache();
    }

    public synchronized int getRowCount() {
        return _rowCount;
    }

    public synchronized int getColumnCount() {
        return _columnCount;
    }

    protected boolean isCachedValueValid(int row, int column) {
        CachedValue entry = findEntry(row, column);
        if (entry == null) {
            return false;
        }
        return entry.valid;
    }

    public void invalidateCache() {
        _cache = null;
        _cachedRowIndices = null;
    }

    public void invalidateCache(int row) {
        // getCache() runs first so that _cachedRowIndices is non-null on the next line;
        // Integer.valueOf selects List.remove(Object), not remove(int index).
        getCache().remove(row);
        _cachedRowIndices.remove(Integer.valueOf(row));
    }

    /**
     * The entry is kept but marked invalid, so its row stays in the map and still counts toward
     * the row limit.
     */
    public void invalidateCache(int row, int column) {
        CachedValue entry = findEntry(row, column);
        if (entry != null) {
            entry.valid = false;
            entry.value = null;
        }
    }

    protected void updateCachedValue(Object value, int row, int column) {
        CachedValue entry = findEntry(row, column);
        if (entry == null) {
            Map<Integer, Map<Integer, CachedValue>> cache = getCache();
            entry = new CachedValue();
            Map<Integer, CachedValue> rowCache = cache.get(row);
            if (rowCache == null) {
                rowCache = new HashMap();
                int size = getMaximumCachedRows();
                // With limit 100 and 100 rows cached, a cell in a new row first removes the row
                // cached earliest, so the size stays at 100. With limit 0 the order list is empty,
                // so nothing is evicted and the row is still added.
                if (size >= 0) {
                    // evict the oldest cached row once the limit is reached
                    if (cache.size() >= size && !_cachedRowIndices.isEmpty()) {
                        cache.remove(_cachedRowIndices.get(0));
                        _cachedRowIndices.remove(0);
                    }
                    cache.put(row, rowCache);
                    _cachedRowIndices.add(row);
                }
                else {
                    cache.put(row, rowCache);
                    _cachedRowIndices.add(row);
                }
            }
            rowCache.put(column, entry);
        }
        entry.valid = true;
        entry.value = value;
    }

    private CachedValue findEntry(int row, int column) {
        Map<Integer, CachedValue> rowCache = getCache().get(row);
        if (rowCache == null) {
            return null;
        }
        return rowCache.get(column);
    }

    public synchronized Object getValueAt(int row, int column) {
        CachedValue entry = findEntry(row, column);
        if (entry == null) {
            return null;
        }
        if (entry.valid == false) {
            return null;
        }
        return entry.value;
    }

    /**
     * In this class getValueAt only reads the cache, so this loop stores values only if a subclass
     * overrides getValueAt.
     */
    public void cacheIt() {
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                getValueAt(row, column);
            }
        }
    }

    public void setValueAt(Object value, int row, int column) {
        updateCachedValue(value, row, column);
    }

    private class CachedValue {
        Object value = null;
        boolean valid = false;
    }

    public int getMaximumCachedRows() {
        return _maximumCachedRows;
    }

    /**
     * A new limit clears the cache; setting the same value keeps it.
     */
    public void setMaximumCachedRows(int maximumCachedRows) {
        if (_maximumCachedRows != maximumCachedRows) {
            _maximumCachedRows = maximumCachedRows;
            invalidateCache();
        }

    }
}
