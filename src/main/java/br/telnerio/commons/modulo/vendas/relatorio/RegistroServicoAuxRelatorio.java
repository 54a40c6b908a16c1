/*
 * Accumulates the quantity and value sold for one service and derives the average price from them.
 * Both accumulators start at zero and the somar methods skip null input. The qtdVenda, valorVenda
 * and precoMedioVenda fields are refreshed from the gross totals each time their getters run.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RegistroServicoAuxRelatorio {

    private BigDecimal qtdVenda;
    private BigDecimal valorVenda;
    private String codigoServico;
    private String nomeServico;
    private String unidadeMedida;
    private BigDecimal precoMedioVenda;
    /**
     * Starting at zero keeps getQtdVenda, getValorVenda and the division in getPrecoMedioVenda
     * free of nulls when nothing was summed.
     */
    private BigDecimal qtdVendaBruta = BigDecimal.ZERO;
    private BigDecimal valorVendaBruta = BigDecimal.ZERO;

    /** Quantidade vendida: a soma lancada em somarQtdVendaBruta. */
    public BigDecimal getQtdVenda() {
        qtdVenda = qtdVendaBruta;
        return qtdVenda;
    }

    /** Valor vendido: a soma lancada em somarValorVendaBruta. */
    public BigDecimal getValorVenda() {
        valorVenda = valorVendaBruta;
        return valorVenda;
    }

    public String getCodigoServico() {
        return codigoServico;
    }

    public void setCodigoServico(String codigoServico) {
        this.codigoServico = codigoServico;
    }

    public String getNomeServico() {
        return nomeServico;
    }

    public void setNomeServico(String nomeServico) {
        this.nomeServico = nomeServico;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    /** Preco medio: valor vendido pela quantidade vendida. */
    public BigDecimal getPrecoMedioVenda() {
        // A zero quantity returns zero rather than dividing. Otherwise the result has two places
        // with HALF_EVEN; for example, 50.00 over 3 gives 16.67.
        precoMedioVenda = qtdVendaBruta == null || qtdVendaBruta.signum() == 0 ? BigDecimal.ZERO
                : valorVendaBruta.divide(qtdVendaBruta, 2, java.math.RoundingMode.HALF_EVEN);
        return precoMedioVenda;
    }

    public void somarQtdVendaBruta(BigDecimal valor) {
        if (valor != null) {
            qtdVendaBruta = (qtdVendaBruta == null ? BigDecimal.ZERO : qtdVendaBruta).add(valor);
        }
    }

    public void somarValorVendaBruta(BigDecimal valor) {
        if (valor != null) {
            valorVendaBruta = (valorVendaBruta == null ? BigDecimal.ZERO : valorVendaBruta).add(valor);
        }
    }

    public BigDecimal getQtdVendaBruta() {
        return qtdVendaBruta;
    }

    public BigDecimal getValorVendaBruta() {
        return valorVendaBruta;
    }
}
