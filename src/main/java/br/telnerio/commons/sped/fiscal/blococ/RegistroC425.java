/*
 * Accumulates a per-product daily summary (record C425) and renders it as one SPED fiscal layout
 * line. Quantity, total, PIS and COFINS start at zero and change only through the soma methods, so
 * callers add each item's values in turn and call getLayout afterwards. PIS and COFINS sums ignore
 * zero or negative amounts, while quantity and total take any sign. getLayout writes the fields in
 * a fixed order and leaves the PIS and COFINS positions without values when
 * isEnviarDadosPisCofinsSpedFiscal is false.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C425", descricao = "Resumo de itens do movimento diário (Código 02 e 2D)")
public class RegistroC425 extends RegistroSped implements RegistroBlocoC {

    public static final long serialVersionUID = -7302840747043580973L;

    private String codigoProduto;
    /**
     * Starts at zero so the first somaQuantidade has a base to add to; passing null to any soma
     * method throws NullPointerException from add or compareTo.
     */
    private BigDecimal quantidade = BigDecimal.ZERO;
    private String unidadeMedida;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private BigDecimal valorPis = BigDecimal.ZERO;
    private BigDecimal valorCofins = BigDecimal.ZERO;
    private String tipo;

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(final String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    /**
     * Adds rather than replaces, so two calls with 2.000 and 1.500 leave 3.500; a negative
     * argument lowers the sum.
     */
    public void somaQuantidade(final BigDecimal quantidade) {
        this.quantidade = this.quantidade.add(quantidade);
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(final String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getValorCofins() {
        return valorCofins;
    }

    /**
     * Only strictly positive amounts count: 0.50 followed by -0.10 leaves 0.50 here.
     */
    public void somaValorCofins(final BigDecimal valor) {
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            valorCofins = valorCofins.add(valor);
        }
    }

    public BigDecimal getValorPis() {
        return valorPis;
    }

    public void somaValorPis(final BigDecimal valor) {
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            valorPis = valorPis.add(valor);
        }
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    /**
     * Unlike the PIS and COFINS sums there is no sign check, so a negative total is subtracted.
     */
    public void somaValorTotal(final BigDecimal total) {
        valorTotal = valorTotal.add(total);
    }

    @Override
    public String getLayout() {
        final StringBuilder builder = new StringBuilder();
        appendString(builder, getRegistro());
        appendString(builder, getCodigoProduto());
        // Quantity is formatted with 3 decimal places, while the monetary fields below use 2.
        appendNumero(builder, getQuantidade(), 3);
        appendString(builder, getUnidadeMedida());
        appendNumero(builder, getValorTotal(), 2);
        if (isEnviarDadosPisCofinsSpedFiscal()) {
            appendNumero(builder, getValorPis(), 2);
            appendNumero(builder, getValorCofins(), 2);
        } else {
            appendString(builder, "");
            appendString(builder, "");
        }
        appendFim(builder);

        return builder.toString();
    }
}
