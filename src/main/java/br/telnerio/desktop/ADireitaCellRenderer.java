/*
 * Table cell renderer that right-aligns its cell content.
 */
package br.telnerio.desktop;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ADireitaCellRenderer extends DefaultTableCellRenderer {

    public ADireitaCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

}
