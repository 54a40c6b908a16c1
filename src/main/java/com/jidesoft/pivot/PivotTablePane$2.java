/*
 * Rebuilds the pane's field areas whenever a property change event reports that a field area's
 * visibility flag changed. The event's property name is compared in turn against the row, column,
 * data and filter visibility names. A match calls refreshFieldAreas(null) once and returns, and
 * any other property name is ignored.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PivotTablePane$2 implements PropertyChangeListener {
    final /* synthetic */ PivotTablePane this$0;
    
    PivotTablePane$2(final PivotTablePane this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        // When PivotField.useFastPath is true, the later name comparisons are skipped, so only the
        // row-visibility match decides whether the refresh at the end runs.
        final boolean useFastPath = PivotField.useFastPath;
        boolean b = "rowFieldAreaVisible".equals(propertyChangeEvent.getPropertyName());
        if (!useFastPath) {
            if (b) {
                this.this$0.refreshFieldAreas(null);
                return;
            }
            b = "columnFieldAreaVisible".equals(propertyChangeEvent.getPropertyName());
        }
        if (!useFastPath) {
            if (b) {
                this.this$0.refreshFieldAreas(null);
                return;
            }
            b = "dataFieldAreaVisible".equals(propertyChangeEvent.getPropertyName());
        }
        if (!useFastPath) {
            if (b) {
                this.this$0.refreshFieldAreas(null);
                return;
            }
            b = "filterFieldAreaVisible".equals(propertyChangeEvent.getPropertyName());
        }
        if (!b) {
            return;
        }
        this.this$0.refreshFieldAreas(null);
    }
}
