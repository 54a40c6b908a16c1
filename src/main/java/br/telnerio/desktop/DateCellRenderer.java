/*
 * Formats date values in a table cell. LocalDate is shown as dd/MM/yyyy, LocalDateTime and
 * Timestamp as dd/MM/yyyy HH:mm, and other values through SimpleDateFormat as dd/MM/yyyy. Null and
 * a value equal to Util.getDataPadrao() show an empty cell.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {

    public static final long serialVersionUID = -2690305468841581576L;

    /**
     * Computed once when the renderer is built and then reused for every cell.
     */
    private final LocalDate localDateDefault = Util.getDataPadrao();

    private final Date dateDefault = DataHoraFactory.localDate2Date(localDateDefault);

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    @Override
    public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean temFoco, int linha, int coluna) {

        // The super call sets colors and border for selection and focus first; the setValue calls
        // below only replace the text.
        super.getTableCellRendererComponent(tabela, valor, selecionado, temFoco, linha, coluna);

        if (valor == null) {
            this.setValue(null);
            return this;
        } else if (valor instanceof LocalDate) {
            this.setValue(Util.formataDataHora((LocalDate) valor, "dd/MM/yyyy"));
            return this;
        } else if (valor instanceof LocalDateTime) {
            this.setValue(Util.formataDataHora((LocalDateTime) valor, "dd/MM/yyyy HH:mm"));
            return this;
        } else if (valor.equals(this.dateDefault)) {
            this.setValue(null);
            return this;
        }
        // Timestamp is a subclass of Date, so it is tested before the generic format to keep its
        // time part.
        if (valor instanceof Timestamp) {
            this.setValue(this.dateTimeFormat.format(valor));
            return this;
        }

        // SimpleDateFormat accepts a Date or a Number here and throws IllegalArgumentException for
        // any other type.
        this.setValue(this.dateFormat.format(valor));
        return this;
    }

}
