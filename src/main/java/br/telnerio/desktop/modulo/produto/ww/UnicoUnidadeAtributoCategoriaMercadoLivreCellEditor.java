/*
 * Cell editor for the unit column. For each edit it builds a combo box of the row attribute's
 * units, sorted by name, with a null first item. When the attribute is null or has no units,
 * comboUnidade is set to null; the editor then returns a null component and getCellEditorValue
 * returns null. A mouse needs a double click to start editing.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoTable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Mantido para não dar erro posteriormente")
public class UnicoUnidadeAtributoCategoriaMercadoLivreCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Rebuilt or cleared on every call to criarComponente, so it always reflects the row being
     * edited.
     */
    private UnicoComboBox comboUnidade;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        UnicoTable<AtributoCategoriaMercadoLivre> componentTable = (UnicoTable) table;
        criarComponente(componentTable.getObjeto(row));

        return comboUnidade;
    }

    @Override
    public Object getCellEditorValue() {
        // Null when the attribute has no units, and then no value is returned.
        if (comboUnidade != null) {
            return comboUnidade.getValor();
        } else {
            return null;
        }
    }

    private void criarComponente(AtributoCategoriaMercadoLivre objeto) {
        if (objeto != null) {
            if (!Util.listNullOrEmpty(objeto.getUnidades())) {
                UnicoComboBox comboBox = new UnicoComboBox(XorStringDecoderA.decode(""));
                // Sorts the attribute's unit list in place by name before it is shown.
                objeto.getUnidades().sort(Comparator.comparing(unidade -> unidade.getName()));
                comboBox.addItem(null);
                comboBox.add(objeto.getUnidades());
                comboUnidade = comboBox;
            } else {
                comboUnidade = null;
            }

        } else {
            comboUnidade = null;
        }
    }

    /**
     * Same rule as the value editor: a mouse needs at least two clicks, and other events always
     * start editing.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            if (((MouseEvent) anEvent).getClickCount() >= 2) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
