/*
 * Renders a signed amount as its absolute value, formatted with the mask from Util.getMascaraPreco
 * and followed by a decoded suffix. The suffix differs for negative and positive amounts, and zero
 * gets none. Values that are null or not BigDecimal render as zero.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class BigDecimalCreditoDebitoCellRenderer
        extends DefaultTableCellRenderer {

    public static final long serialVersionUID = 2032509059131298080L;

    protected Integer escalaMinima = 2;

    public BigDecimalCreditoDebitoCellRenderer() {
        super();
        // Replaces the initial 2, so by default the scale comes from the value itself.
        escalaMinima = null;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public Component getTableCellRendererComponent(JTable table, Object valor, boolean selecionado,
            boolean temFoco, int linha, int col) {
        super.getTableCellRendererComponent(table, valor, selecionado, temFoco, linha, col);

        BigDecimal preco = BigDecimal.ZERO;
        String novoValor = null;

        if (valor != null) {

            if (valor instanceof BigDecimal) {
                preco = (BigDecimal) valor;
            }
        }

        int escala = preco.scale();
        if ((escalaMinima != null) && (escala < escalaMinima)) {
            escala = escalaMinima;
        }

        // For example, -12.50 formats as 12.50 followed by the negative suffix. A new
        // DecimalFormat is built on every call.
        String tipo = "";
        if (preco.compareTo(BigDecimal.ZERO) < 0) {
            tipo = XorStringDecoderA.decode("");
        }
        else if (preco.compareTo(BigDecimal.ZERO) > 0) {
            tipo = XorStringDecoderA.decode("");
        }

        novoValor = new DecimalFormat( //
                Util.getMascaraPreco(escala)).format(preco.abs()) + tipo;

        setValue(novoValor);
        return this;
    }

}
