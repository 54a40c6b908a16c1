/*
 * Renders a table cell as one of two fixed labels, chosen by whether the cell value equals 1.
 */
package br.telnerio.desktop;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class RendererTextBrinde extends JLabel implements TableCellRenderer
{
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
    {		
        // The value must be a non-null Integer; any other number selects the second label.
        String impresso =((Integer) value == 1) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("");
        setText(impresso);

        return this;
    }

}
