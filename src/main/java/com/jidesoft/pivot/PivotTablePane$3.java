/*
 * Orders pivot fields by comparing their titles with compareTo, so two fields with equal titles
 * compare as equal whatever their other properties.
 */
package com.jidesoft.pivot;

import java.util.Comparator;

class PivotTablePane$3 implements Comparator<PivotField> {
    final /* synthetic */ PivotTablePane this$0;
    
    PivotTablePane$3(final PivotTablePane this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public int compare(final PivotField pivotField, final PivotField pivotField2) {
        return pivotField.getTitle().compareTo(pivotField2.getTitle());
    }
}
