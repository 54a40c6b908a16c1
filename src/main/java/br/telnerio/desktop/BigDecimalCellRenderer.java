/*
 * Renders numeric table cells as right-aligned decimal text whose number of decimal places depends
 * on the value and on optional minimum or fixed scales. getTableCellRendererComponent picks a
 * scale, turns it into a mask with Util.getMascaraPreco and formats through getFormat, which
 * caches one DecimalFormat per mask. Null becomes zero, and BigDecimal values keep their own scale
 * unless a scale overrides it. Other values are parsed from their text.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.UnicoTableCellRenderer;
import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.awt.Insets;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class BigDecimalCellRenderer
        extends DefaultTableCellRenderer
        implements UnicoTableCellRenderer {

    /**
     * Shared by every instance of this renderer and keyed by mask, so each distinct mask builds
     * its DecimalFormat once.
     */
    private final static Map<String, DecimalFormat> formats = new HashMap<>();

    private Integer escalaFixa = null;

    Integer escalaMinima = 0;

    private boolean incluirStringReal;

    /**
     * Sets escalaMinima to null, so values show exactly their own scale.
     */
    public BigDecimalCellRenderer() {
        super();
        escalaMinima = null;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public BigDecimalCellRenderer(int escalaMin) {
        this(escalaMin, null);
    }

    public BigDecimalCellRenderer(int escalaMin, Integer fixa) {
        super();
        escalaMinima = escalaMin;
        escalaFixa = fixa;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public Component getTableCellRendererComponent(JTable table, Object valor,
            boolean selecionado, boolean temFoco, int linha, int col) {
        super.getTableCellRendererComponent(table, valor, selecionado, temFoco,
                linha, col);
        // Adds 1px of vertical and 4px of horizontal padding around the border set by the super
        // call.
        setBorder(new CompoundBorder( //
                new EmptyBorder(new Insets(1, 4, 1, 4)), //
                this.getBorder()));

        String novoValor = null;

        if (valor == null) {
            novoValor = getFormat( //
                    Util.getMascaraPreco( //
                            escalaMinima == null ? 0 : escalaMinima) //
            ).format(BigDecimal.ZERO);

        } else if (valor instanceof BigDecimal) {
            int escala = getEscalaFixa((BigDecimal) valor);

            // A fixed scale overrides the value's own scale. Otherwise the scale is raised to
            // escalaMinima: with a minimum of 2, 1.5 (scale 1) uses a two-decimal mask, while
            // 1.234 keeps three decimals.
            if (escalaFixa != null) {
                escala = escalaFixa;
            } else if ((escalaMinima != null) //
                    && (escala < escalaMinima)) {
                escala = escalaMinima;
            }
            novoValor = getFormat( //
                    Util.getMascaraPreco(escala) //
            ).format(valor);

        } else {
            // Non-BigDecimal values are parsed from their text. Only escalaMinima applies on this
            // path, not escalaFixa.
            BigDecimal preco = string2BigDecimal(valor.toString());
            int escala = preco.scale();
            if ((escalaMinima != null) //
                    && (escala < escalaMinima)) {
                escala = escalaMinima;
            }
            novoValor = getFormat( //
                    Util.getMascaraPreco(escala) //
            ).format(preco);
        }
        // When enabled, puts a decoded prefix in front of the formatted text.
        if (incluirStringReal && (novoValor != null)) {
            novoValor = new StringBuilder().append(XorStringDecoderA.decode("")) //
                    .append(novoValor).toString();

        }
        setValue(novoValor);
        return this;
    }

    /**
     * Hook that gives the scale a BigDecimal value starts from. Here it returns the value's own
     * scale.
     */
    protected int getEscalaFixa(BigDecimal bigDecimal) {
        return bigDecimal.scale();
    }

    protected BigDecimal string2BigDecimal(String valor) {
        return Util.string2BigDecimal(valor);
    }

    public void setEscalaFixa(Integer novaEscalaFixa) {
        escalaFixa = novaEscalaFixa;
    }

    public DecimalFormat getFormat(String masc) {
        DecimalFormat format = formats.get(masc);
        if (format == null) {
            format = new DecimalFormat(masc);
            formats.put(masc, format);
        }
        return format;
    }

    public void setIncluirStringReal(boolean incluir) {
        this.incluirStringReal = incluir;
    }

}
