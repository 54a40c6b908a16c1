/*
 * Table cell renderer for Boolean values that draws the checkbox with a given selected and
 * unselected icon, standard ones by default, and with no border.
 */
package Sistema.Componentes;

import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;
import br.telnerio.desktop.UnicoBooleanCheckBoxCellRenderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.border.Border;

public class EvlarixCheckBoxRenderer extends UnicoBooleanCheckBoxCellRenderer {

    private Border noBorder;
    private Icon selectedIcon;
    private Icon icon;

    public EvlarixCheckBoxRenderer() {
        this(IconeEvlarix.CHECKBOX_SELECIONADA.getIcon(), IconeEvlarix.CHECKBOX.getIcon());
    }

    public EvlarixCheckBoxRenderer(final Icon selectedIcon, final Icon icon) {
        super();
        // One empty border is created here and shared by every rendered cell.
        this.noBorder = BorderFactory.createEmptyBorder();
        this.selectedIcon = selectedIcon;
        this.icon = icon;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean isFocus, final int row, final int column) {
        // The icons and empty border are set on every call, overriding those the base renderer
        // applied.
        final JCheckBox checkBox = (JCheckBox) super.getTableCellRendererComponent(table, value, isSelected, isFocus, row, column);
        checkBox.setSelectedIcon(this.selectedIcon);
        checkBox.setIcon(this.icon);
        checkBox.setBorder(this.noBorder);
        return checkBox;
    }
}
