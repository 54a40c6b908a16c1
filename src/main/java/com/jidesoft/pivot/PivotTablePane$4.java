/*
 * Keeps a field area's layout and saved width in step with column margin changes from a table
 * column model. Each margin change invalidates and re-lays out the captured field area, then
 * decides whether to store its current width as its preferred width. All other column model events
 * are ignored.
 */
package com.jidesoft.pivot;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class PivotTablePane$4 implements TableColumnModelListener {
    final /* synthetic */ PivotTablePane this$0;
    final /* synthetic */ FieldArea val$fieldArea;
    
    PivotTablePane$4(final PivotTablePane this$0, final FieldArea val$fieldArea) {
        this.this$0 = this$0;
        this.val$fieldArea = val$fieldArea;
    }
    
    @Override
    public void columnAdded(final TableColumnModelEvent tableColumnModelEvent) {
    }
    
    @Override
    public void columnRemoved(final TableColumnModelEvent tableColumnModelEvent) {
    }
    
    @Override
    public void columnMoved(final TableColumnModelEvent tableColumnModelEvent) {
    }
    
    @Override
    public void columnMarginChanged(final ChangeEvent changeEvent) {
        final boolean useFastPath = PivotField.useFastPath;
        this.val$fieldArea.invalidate();
        this.val$fieldArea.doLayout();
        PivotTablePane$4 pivotTablePane$4 = this;
        // With the fast-path flag set, or when the pane always saves field area widths, control
        // falls through to the unconditional save at the end.
        if (!useFastPath) {
            if (!this.this$0.alwaysSavesFieldAreaWidth()) {
                // otherwise only an area of type 0 with a positive width keeps its width
                int areaType = this.val$fieldArea.getAreaType();
                FieldArea area;
                widthCheck: {
                    if (!useFastPath) {
                        if (areaType != 0) {
                            return;
                        }
                        area = this.val$fieldArea;
                        if (useFastPath) {
                            break widthCheck;
                        }
                        // The width reuses the areaType variable; for example, a type-0 area that
                        // is 0 pixels wide is not saved, while one that is 120 pixels wide is.
                        areaType = area.getWidth();
                    }
                    if (areaType <= 0) {
                        return;
                    }
                    area = this.val$fieldArea;
                }
                // Reached only for a type-0 area with a positive width, and the return after it
                // keeps the width from being saved a second time below.
                area.savePreferredWidth();
                if (!useFastPath) {
                    return;
                }
            }
            pivotTablePane$4 = this;
        }
        pivotTablePane$4.val$fieldArea.savePreferredWidth();
    }
    
    @Override
    public void columnSelectionChanged(final ListSelectionEvent listSelectionEvent) {
    }
}
