/*
 * Cell editor for the IPI CST combo column of a UnicoTable with HashMap rows. On every edit it
 * enables the shared combo only when the row's action is INFORMAR_CST, and otherwise disables it.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoImpostosXmlNfe;
import br.telnerio.desktop.UnicoTable;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

class ComboCstIpiEditor extends DefaultCellEditor {

    public ComboCstIpiEditor(JComboBox comboBox) {
        super(comboBox);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // One combo serves every row, so the enabled flag must be reset on each call. Without
        // this, a row with another action would inherit the state of the last edited row.
        if (table instanceof UnicoTable) {
            UnicoTable tabela = (UnicoTable) table;
            HashMap<String, Object> mapa = (HashMap<String, Object>) tabela.getObjeto(row);
            // A row without an action under this key yields null, and the equals call below throws
            // NullPointerException.
            TipoAcaoImportacaoImpostosXmlNfe tipoAcao = (TipoAcaoImportacaoImpostosXmlNfe) mapa.get(XorStringDecoderA.decryptWithFixedKey(""));
            ((JComboBox) getComponent()).setEnabled(tipoAcao.equals(TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST));
        }
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
