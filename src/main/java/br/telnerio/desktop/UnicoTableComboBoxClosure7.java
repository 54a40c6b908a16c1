package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import com.jidesoft.swing.TableSearchable;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

/**
 * Pesquisa na tabela do combo, mantendo a linha selecionada sincronizada.
 */
@SuppressWarnings("serial")
class UnicoTableComboBoxClosure7 extends TableSearchable {
    
    final UnicoTableComboBox comboBox;

    UnicoTableComboBoxClosure7(UnicoTableComboBox unicotablecombobox, JTable table) {
        super(table);
        comboBox = unicotablecombobox;
    }

    @Override
	public int findFromCursor(String s) {
        
        if (s.length() == 1 && s.equals(XorStringDecoderA.decryptWithFixedKey(""))) {
            if (UnicoTableComboBox.access$1700(comboBox)){
                return -1;
            }
            UnicoTableComboBox.access$1702(comboBox, true);
        }
        
        if (!comboBox.isPopupVisible() && UnicoTableComboBox.access$200(comboBox) > -1) {
            UnicoTableComboBox.access$500(comboBox).changeSelection(UnicoTableComboBox.access$200(comboBox), 0, false, true);
            if (UnicoTableComboBox.access$200(comboBox) < 0) {
                return UnicoTableComboBox.access$200(comboBox);
            } else {
                return (UnicoTableComboBox.access$200(comboBox) * UnicoTableComboBox.access$500(comboBox).getColumnCount())
                        + comboBox.getColunaPesquisa();
            }
        } else {
            int i = super.findFromCursor(s);
            
            int row = i / UnicoTableComboBox.access$500(comboBox).getColumnCount();
            UnicoTableComboBox.access$500(comboBox).changeSelection(row, 0, false, true);
            comboBox.setIndexSelectedTableItem(row);
            UnicoTableComboBox.access$1802(comboBox, false);
            return i;
        }
    
    }

    @Override
	public int findFirst(String s) {
        if (Util.stringNullOrEmpty(s)){
            comboBox.setSelectedItem(null);
            UnicoTableComboBox.access$1802(comboBox, true);
            return -1;
        }else {
            UnicoTableComboBox.access$1802(comboBox, false);
            return super.findFirst(s);
        }
    }
}
