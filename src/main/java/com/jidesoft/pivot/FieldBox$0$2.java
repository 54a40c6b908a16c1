/*
 * Mouse listener that makes row 1, the "(Custom...)" entry, open the custom filter for the field
 * instead of acting as a check box. It does nothing unless custom filters are allowed. The press
 * on that row is consumed as well as the click.
 */
package com.jidesoft.pivot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class FieldBox$0$2 extends MouseAdapter {
	final JList list;
	final FieldBox$0 outer;

	FieldBox$0$2(FieldBox$0 outer, JList list) {
		this.outer = outer;

		this.list = list;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!this.outer.isCustomFilterAllowed) return;
		if (this.list.getCellBounds(1, 1).contains(e.getPoint())) e.consume();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!this.outer.isCustomFilterAllowed) return;
		if (this.list.getCellBounds(1, 1).contains(e.getPoint())) {
			this.outer.fieldBox.showCustomFilter(this.outer.field, this.outer.possibleValues);
			e.consume();
		}
	}
}
