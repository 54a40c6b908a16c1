/*
 * Table cell editor for Boolean values that reuses the library's checkbox editor but swaps in a
 * given selected and unselected icon, defaulting to the standard checkbox icons.
 */
package Sistema.Componentes;

import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class EvlarixCheckBoxEditor extends BooleanCheckBoxCellEditor {

    private Icon selectedIcon;
    private Icon icon;

    public EvlarixCheckBoxEditor() {
        this(IconeEvlarix.CHECKBOX_SELECIONADA.getIcon(), IconeEvlarix.CHECKBOX.getIcon());
    }

    public EvlarixCheckBoxEditor(final Icon selectedIcon, final Icon icon) {
        this.selectedIcon = selectedIcon;
        this.icon = icon;
    }

    /**
     * The icons are reapplied on every call to the component the superclass returns, so the custom
     * pair replaces the icons the base editor set.
     */
    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int rowIndex, final int colIndex) {
        final JCheckBox checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, rowIndex, colIndex);
        checkBox.setSelectedIcon(this.selectedIcon);
        checkBox.setIcon(this.icon);
        return checkBox;
    }
}
