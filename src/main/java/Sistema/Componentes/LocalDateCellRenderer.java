/*
 * Table renderer that shows LocalDate cells as centered text in a given pattern; the no-argument
 * constructor takes its pattern from ClientPafFactory.decodeString.
 */
package Sistema.Componentes;

import Sistema.Remoto.ClientPafFactory;

import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.time.LocalDate;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LocalDateCellRenderer
        extends DefaultTableCellRenderer {

    static final long serialVersionUID = 1L;
    private String formato;

    public LocalDateCellRenderer() {
        this(ClientPafFactory.decodeString(""));
    }

    public LocalDateCellRenderer(String formato) {
        super();
        this.formato = formato;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call applies selection and focus colors first. setValue then replaces the
        // text: null shows as an empty string, and a value that is not a LocalDate fails the cast.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setValue(value == null ? "" : Util.formataDataHora((LocalDate)value, formato));
        setHorizontalAlignment(SwingConstants.CENTER);
        return this;
    }

}
