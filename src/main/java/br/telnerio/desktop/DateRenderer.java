/*
 * Formats date cells with a mask chosen by the caller. LocalDate, LocalDateTime and any other
 * value all use that mask. Null and Date values equal to Util.getDataPadrao() show an empty cell.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateRenderer extends DefaultTableCellRenderer {

    public static final long  serialVersionUID = 4682033489563536316L;
    private final LocalDate   localDateDefault = Util.getDataPadrao();
    private final Date        dateDefault      = DataHoraFactory.localDate2Date(localDateDefault);

    private final String mascara;

    /**
     * The mask must be a valid SimpleDateFormat pattern; it is parsed at render time, so a bad
     * mask fails on the first paint, not here.
     */
    public DateRenderer(String mask) {
        mascara = mask;
    }

    @Override
    public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean temFoco, int linha, int coluna) {

        super.getTableCellRendererComponent(tabela, valor, selecionado, temFoco, linha, coluna);

        // A new formatter on each call means no formatter state is shared between paints.
        SimpleDateFormat dateFormat = new SimpleDateFormat(mascara);

        if (valor == null) {
            this.setValue(null);
            return this;
        } else if (valor instanceof LocalDate) {
            this.setValue(Util.formataDataHora((LocalDate) valor, mascara));

            return this;
        } else if (valor instanceof LocalDateTime) {
            this.setValue(Util.localDateTime2String((LocalDateTime) valor, mascara));

            return this;
        } else if (valor.equals(this.dateDefault)) {
            this.setValue(null);
            return this;
        }
        // Timestamp and other Date values get the same mask; a value that is neither a Date nor a
        // Number throws IllegalArgumentException.
        this.setValue(dateFormat.format(valor));

        return this;
    }
}
