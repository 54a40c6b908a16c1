/*
 * Edits a table cell that holds a list of Filial objects through a single UnicoFilialComboBox
 * created on first use. Incoming lists are turned into Filial ids for the combo, and the edited
 * value is read back as Filial objects from that same combo.
 */
package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.Filial;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.grid.CheckBoxListComboBoxCellEditor;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class ComboFilialCellEditor extends CheckBoxListComboBoxCellEditor {

    private UnicoFilialComboBox comboFilial;

    public UnicoFilialComboBox getComboFilial() {
        // The combo is only assigned here, so the editor component and the value methods share one
        // instance.
        if (comboFilial == null) {
            comboFilial = new UnicoFilialComboBox(null, "", null, false);
            comboFilial.setObrigatorio(true);
        }
        return comboFilial;
    }

    @Override
    public AbstractComboBox createAbstractComboBox() {
        return getComboFilial();
    }

    @Override
    public void setCellEditorValue(Object valor) {
        // Values that are not an ArrayList leave the combo's previous selection in place; each
        // element is cast to Filial.
        if (valor instanceof ArrayList) {
            getComboFilial().setValor(((ArrayList) valor).stream().map(t -> ((Filial) t).getId()).collect(Collectors.toList()));
        }
    }

    @Override
    public Object getCellEditorValue() {
        return getComboFilial().getFiliais(true);
    }

}
