/*
 * Expandable cell panel that paints its own border, background and expand icon rule inside pivot
 * tables. It draws a table-header-style border only in a HeaderTable whose pane does not use plain
 * header tables. It fills with the table's selection color when selected. It also narrows the
 * cases in which the expand icon appears.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandablePanel;
import com.jidesoft.grid.SpanModel;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;

public class HeaderExpandablePanel extends ExpandablePanel {

	public HeaderExpandablePanel(JTable table, Icon collapsedIcon, Icon expandedIcon, Color lineColor, Color pointColor) {
		super(table, collapsedIcon, expandedIcon, lineColor, pointColor);
	}

	public HeaderExpandablePanel(JTable table, Component contentComponent, Icon collapsedIcon, Icon expandedIcon, Color lineColor, Color pointColor) {
		super(table, contentComponent, collapsedIcon, expandedIcon, lineColor, pointColor);
	}

	@Override
	protected void paintBorder(Graphics g) {
		// Tables other than HeaderTable get no border at all.
		if (_table instanceof HeaderTable) {
            // draw header border
            if (!((HeaderTable) _table).getPivotTablePane().isPlainHeaderTables()) {
                // Prefers the nested table header border and falls back to the standard table
                // header border; if neither is defined, nothing is drawn.
                Border cellBorder = UIDefaultsLookup.getBorder("NestedTableHeader.cellBorder");
                if (cellBorder == null) {
                    cellBorder = UIDefaultsLookup.getBorder("TableHeader.cellBorder");
                }
                if (cellBorder == null) {
                    return;
                }
                cellBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
        }
    }

	@Override
	public boolean isExpandIconVisible(JTable table) {
	    // Each check runs only while the icon is still visible, so every one must pass. For
	    // example, in an AggregateTable a node with only one visible child hides its icon even if
	    // the other checks allow it.
	    boolean visible = super.isExpandIconVisible(table);
	    if (visible) {
		    visible = !(table.getModel() instanceof SpanModel) || ((SpanModel) table.getModel()).isCellSpanOn();
	    }
	    if (visible) {
		    visible = !(table instanceof HeaderTable) || ((HeaderTable) table).isExpandIconVisible(_node);
	    }
	    if (visible) {
		    visible = !(table instanceof AggregateTable) || (_node instanceof Expandable && ((Expandable) _node).getAllVisibleChildrenCount() > 1);
	    }
        return visible;
    }

    @Override
	protected void paintBackground(Graphics g) {
		// Fills the whole panel area, so this color replaces anything painted beneath it.
		if (isSelected()) {
			g.setColor(_table.getSelectionBackground());
		}
		else {
			g.setColor(getBackground());
		}
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
