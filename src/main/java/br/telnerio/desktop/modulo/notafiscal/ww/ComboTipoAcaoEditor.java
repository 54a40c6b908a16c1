/*
 * Cell editor for the action column of a UnicoTable with HashMap rows. On each edit it empties the
 * shared combo and refills it with the list of TipoAcaoImportacaoImpostosXmlNfe stored in that
 * row's map. As a result, each row offers only its own allowed actions before DefaultCellEditor
 * positions the current value.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoImpostosXmlNfe;
import br.telnerio.desktop.UnicoTable;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

class ComboTipoAcaoEditor extends DefaultCellEditor {

    public ComboTipoAcaoEditor(JComboBox comboBox) {
        super(comboBox);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (table instanceof UnicoTable) {
            UnicoTable tabela = (UnicoTable) table;
            // Clearing before refilling keeps choices from the previously edited row from leaking
            // into this one.
            HashMap<String, Object> mapa = (HashMap<String, Object>) tabela.getObjeto(row);
            ((JComboBox) getComponent()).removeAllItems();
            // A missing list under this key is null, and the loop then throws
            // NullPointerException. An empty list leaves the combo with no choices.
            List<TipoAcaoImportacaoImpostosXmlNfe> lista = (List<TipoAcaoImportacaoImpostosXmlNfe>) mapa.get(XorStringDecoderA.decryptWithFixedKey(""));
            for (TipoAcaoImportacaoImpostosXmlNfe tipoAcao : lista) {
                ((JComboBox) getComponent()).addItem(tipoAcao);
            }
        }
        // DefaultCellEditor selects value in the rebuilt combo. If value is not in this row's
        // list, the first added action stays selected.
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
