/*
 * Adapts the table search of the combo's popup table so the search result and the combo's selected
 * row stay in step. When the popup is closed and the combo already has a row, findFromCursor
 * reselects that row and reports its cell. Otherwise it runs the normal search and moves both the
 * table selection and the combo index to the row found. findFirst with empty text clears the combo
 * and raises its delete flag, and non-empty text lowers that flag.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import com.jidesoft.swing.TableSearchable;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

/**
 * Pesquisa na tabela do combo, mantendo a linha selecionada sincronizada.
 */
@SuppressWarnings("serial")
class UnicoTableComboBoxTableSearchable extends TableSearchable {
    
    final UnicoTableComboBox comboBox;

    UnicoTableComboBoxTableSearchable(UnicoTableComboBox unicotablecombobox, JTable table) {
        super(table);
        comboBox = unicotablecombobox;
    }

    @Override
	public int findFromCursor(String s) {
        
        // A single-character search equal to the decoded constant is accepted once and raises the
        // combo flag. A second one in a row, while the flag is still set, returns -1, so no match
        // is reported.
        if (s.length() == 1 && s.equals(XorStringDecoderA.decryptWithFixedKey(""))) {
            if (UnicoTableComboBox.isUltimoCaracterFoiEspaco(comboBox)){
                return -1;
            }
            UnicoTableComboBox.setUltimoCaracterFoiEspaco(comboBox, true);
        }
        
        if (!comboBox.isPopupVisible() && UnicoTableComboBox.getIndexSelectedTableItem(comboBox) > -1) {
            UnicoTableComboBox.getTableDoComboBox(comboBox).changeSelection(UnicoTableComboBox.getIndexSelectedTableItem(comboBox), 0, false, true);
            if (UnicoTableComboBox.getIndexSelectedTableItem(comboBox) < 0) {
                return UnicoTableComboBox.getIndexSelectedTableItem(comboBox);
            } else {
                // The searchable works with a flat cell index: row times column count, plus
                // column. Row 2 of a 3-column table searched on column 1 gives 2 × 3 + 1 = 7.
                return (UnicoTableComboBox.getIndexSelectedTableItem(comboBox) * UnicoTableComboBox.getTableDoComboBox(comboBox).getColumnCount())
                        + comboBox.getColunaPesquisa();
            }
        } else {
            int i = super.findFromCursor(s);
            
            // Turns the flat index back into a row: index 7 in a 3-column table is row 7 / 3 = 2.
            int row = i / UnicoTableComboBox.getTableDoComboBox(comboBox).getColumnCount();
            UnicoTableComboBox.getTableDoComboBox(comboBox).changeSelection(row, 0, false, true);
            comboBox.setIndexSelectedTableItem(row);
            UnicoTableComboBox.setDeletePressionado(comboBox, false);
            return i;
        }
    
    }

    @Override
	public int findFirst(String s) {
        // Empty or null text counts as clearing the field: the combo's item is set to null and the
        // search reports no match.
        if (Util.stringNullOrEmpty(s)){
            comboBox.setSelectedItem(null);
            UnicoTableComboBox.setDeletePressionado(comboBox, true);
            return -1;
        }else {
            UnicoTableComboBox.setDeletePressionado(comboBox, false);
            return super.findFirst(s);
        }
    }
}
