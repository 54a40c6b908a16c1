/*
 * JIDE check-box renderer for boolean cells that adds the UnicoTableCellRenderer interface and no
 * behaviour of its own.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.UnicoTableCellRenderer;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

public class UnicoBooleanCheckBoxCellRenderer extends BooleanCheckBoxCellRenderer implements UnicoTableCellRenderer {

	public static final long serialVersionUID = 1454355850505052678L;

}
