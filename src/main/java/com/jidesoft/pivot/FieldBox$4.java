/*
 * Toggles the field box's filter popup. If the popup is showing, it is hidden. Otherwise the pivot
 * table pane refreshes the box's possible values first, so the chooser panel is built from current
 * data. A new popup window is then created, owned and customized, sized to the box when the panel
 * stretches, and shown at the computed location.
 */
package com.jidesoft.pivot;

import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.popup.JidePopup;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.border.Border;

class FieldBox$4 extends AbstractAction {
	final FieldBox fieldBox;

	FieldBox$4(FieldBox fieldBox) {
		this.fieldBox = fieldBox;
	}

	@Override	public void actionPerformed(ActionEvent event) {
		if (this.fieldBox.isPopupVisible()) {
			this.fieldBox.hidePopup();
			return;
		}

		this.fieldBox.pivotTablePane.updatePossibleValues(this.fieldBox);
		Object[] possibleValues = this.fieldBox.getPossibleValues();
		PopupPanel panel = this.fieldBox.createPopupPanel(this.fieldBox.pivotTablePane, this.fieldBox.field, possibleValues);
		this.fieldBox.requestFocus();
		this.fieldBox.popupWindow = this.fieldBox.createPopupWindow();
		this.fieldBox.popupWindow.setOwner(this.fieldBox.owner);
		this.fieldBox.customizePopupWindow(this.fieldBox.popupWindow, panel);
		boolean stretchToFit = panel.isStretchToFit();
		// When stretching, the panel is widened to at least the box width minus the popup border's
		// left and right insets. For example, a box width of 120, insets of 2 and 2, and a panel
		// width of 90 give 116.
		if (stretchToFit && panel.getActualPreferredSize().width != this.fieldBox.getWidth()) {
			int borderWidth = 0;
			Border popupBorder = this.fieldBox.popupWindow.getPopupBorder();
			if (popupBorder != null) {
				Insets borderInsets = popupBorder.getBorderInsets(panel);
				borderWidth = borderInsets.left + borderInsets.right;
			}

			int width = Math.max(panel.getActualPreferredSize().width, this.fieldBox.getWidth() - borderWidth);
			panel.setPreferredSize(new Dimension(width, panel.getPreferredSize().height));
		}

		// If the new window already reports itself visible, it is hidden and the reference is
		// cleared instead of being shown.
		boolean popupVisible = this.fieldBox.popupWindow.isPopupVisible();
		if (popupVisible) {
			;
		}

		else {
			Point location = this.fieldBox.calculatePopupLocation(panel);
			if (panel.getDefaultFocusComponent() != null) {
				this.fieldBox.popupWindow.setDefaultFocusComponent(panel.getDefaultFocusComponent());
			}

			// Resizability and the default focus component both follow the panel.
			this.fieldBox.popupWindow.setResizable(panel.isResizable());
			this.fieldBox.popupWindow.showPopup(location.x, location.y, this.fieldBox.owner);
			return;
		}

		this.fieldBox.hidePopup();
		this.fieldBox.popupWindow = null;
	}
}
