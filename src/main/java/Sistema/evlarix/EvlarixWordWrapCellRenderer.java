/*
 * Draws table cells as word-wrapping text areas and sets each row's height to fit its wrapped
 * text. The height never drops below the table's standard row height.
 */
package Sistema.evlarix;

import Sistema.Util.FontePdv;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class EvlarixWordWrapCellRenderer extends JTextArea implements TableCellRenderer {

    public EvlarixWordWrapCellRenderer() {
        this(FontePdv.NEGRITO_16);
    }

    public EvlarixWordWrapCellRenderer(Font fonte) {
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(fonte);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setText((value == null) ? "" : value.toString());
        // Setting the width to the column's width first makes getPreferredSize return the height
        // of the text as wrapped at that width.
        setSize(table.getColumnModel().getColumn(column).getWidth(), getPreferredSize().height);
        int initH = getPreferredSize().height;
        if (initH < table.getRowHeight()) {
            initH = table.getRowHeight();
        }
        // setRowHeight makes the table resize and repaint, so it is called only when the height
        // actually differs. Otherwise every render would start another repaint.
        if (table.getRowHeight(row) != initH) {
            table.setRowHeight(row, initH);
        }

        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }

        return this;
    }
}
