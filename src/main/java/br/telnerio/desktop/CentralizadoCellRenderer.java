/*
 * Table cell renderer that draws its text horizontally centred in the cell.
 */
package br.telnerio.desktop;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CentralizadoCellRenderer extends DefaultTableCellRenderer {

    public CentralizadoCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

}
