/*
 * Draws an IPI CST cell as a single JComboBox filled from CstIPI.getArrayDeIdsEntrada with a blank
 * first entry. Its enabled state and selection are fixed by the constructor, and the cell value is
 * ignored, so every cell drawn by one instance shows that same choice.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.enuns.CstIPI;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ComboCstIpiRenderer extends DefaultTableCellRenderer {

    private JComboBox combo;

    public ComboCstIpiRenderer(String cstIPI, boolean activo) {
        if (combo == null) {
            combo = new JComboBox();
            combo.setModel(new DefaultComboBoxModel(CstIPI.getArrayDeIdsEntrada()));
            // The null at index 0 gives an empty choice ahead of the entry ids.
            combo.insertItemAt(null, 0);
        }
        combo.setEnabled(activo);
        // If cstIPI is not among the items, the non-editable combo keeps its current selection.
        combo.setSelectedItem(cstIPI);
    }

    @Override
    public Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return combo;
    }

}
