/*
 * Table renderer that shows LocalDateTime cells as centered text in a pattern supplied by
 * MotivoCancelamentoHelper.
 */
package Sistema.Componentes;

import Sistema.Control.MotivoCancelamentoHelper;

import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.time.LocalDateTime;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LocalDateTimeCellRenderer
        extends DefaultTableCellRenderer {

    public LocalDateTimeCellRenderer() {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The pattern is decoded each time a cell is rendered; null cells show empty, and a value
        // of another type fails the cast.
        setValue(value == null ? "" : Util.formataDataHora((LocalDateTime)value, MotivoCancelamentoHelper.decodeXorText("")));
        setHorizontalAlignment(SwingConstants.CENTER);
        return this;
    }

}
