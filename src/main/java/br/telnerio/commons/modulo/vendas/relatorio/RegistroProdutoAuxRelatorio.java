/*
 * Accumulates one product's sales and returns for a report. Callers feed quantities and values
 * through the somar methods, which treat null input as nothing to add. The report reads derived
 * figures through getters that recompute them on every call from the accumulated gross, surcharge
 * and returned totals, and each of those getters stores its result back into the matching field.
 * Identity fields (code, EAN, name, unit, ippt, product and stock ids) are set once through
 * setters.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RegistroProdutoAuxRelatorio {

    /**
     * Derived field, rewritten by getValorVendaBrutaSemAcrescimo on every call.
     */
    private BigDecimal valorVendaBrutaSemAcrescimo;
    private String codigoProduto;
    private String ean;
    private String nomeProduto;
    private String unidadeMedida;
    private String ippt;
    private BigDecimal qtdVendaBruta;
    private BigDecimal precoMedioVenda;
    private BigDecimal valorAcrescimo;
    private BigDecimal qtdDevolvida;
    private BigDecimal valorDevolvidoSemAcrescimo;
    private BigDecimal valorAcrescimoDevolvido;
    private BigDecimal qtdVendaLiquida;
    private BigDecimal valorVendaLiquida;
    private Long idProduto;
    private Long idLocalEstoque;
    private BigDecimal valorVendaBruta;
    private BigDecimal valorDevolvido;
    /**
     * Exchange totals start at zero, so their getters never return null. The gross and returned
     * totals, by contrast, stay null until the first non-null somar call.
     */
    private BigDecimal qtdTrocada = BigDecimal.ZERO;
    private BigDecimal valorTroca = BigDecimal.ZERO;

    /** Venda bruta sem o acrescimo lancado. */
    public BigDecimal getValorVendaBrutaSemAcrescimo() {
        // Missing totals count as zero through nz. For example, gross 105.00 with surcharge 5.00
        // gives 100.00, and a product with nothing summed gives 0.
        valorVendaBrutaSemAcrescimo = nz(valorVendaBruta).subtract(nz(valorAcrescimo));
        return valorVendaBrutaSemAcrescimo;
    }

    /**
     * Maps null to zero so the derived getters never fail on a total that was never summed.
     */
    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getIppt() {
        return ippt;
    }

    public void setIppt(String ippt) {
        this.ippt = ippt;
    }

    /**
     * Raw accumulator: null until somarQtdVendaBruta receives a non-null value.
     */
    public BigDecimal getQtdVendaBruta() {
        return qtdVendaBruta;
    }

    /** Preco medio: venda bruta sem acrescimo pela quantidade vendida. */
    public BigDecimal getPrecoMedioVenda() {
        // A null or zero quantity yields zero instead of dividing. Otherwise the net-of-surcharge
        // gross is divided to two places with HALF_EVEN. For example, 100.00 over 3 gives 33.33,
        // and 0.25 over 2 gives 0.12.
        precoMedioVenda = qtdVendaBruta == null || qtdVendaBruta.signum() == 0 ? BigDecimal.ZERO
                : getValorVendaBrutaSemAcrescimo().divide(qtdVendaBruta, 2, java.math.RoundingMode.HALF_EVEN);
        return precoMedioVenda;
    }

    /**
     * Unlike getValorVendaBruta and getValorDevolvido, this getter and the other nz-wrapped ones
     * report zero instead of null.
     */
    public BigDecimal getValorAcrescimo() {
        return nz(valorAcrescimo);
    }

    public BigDecimal getQtdDevolvida() {
        return nz(qtdDevolvida);
    }

    /** Valor devolvido sem o acrescimo devolvido. */
    public BigDecimal getValorDevolvidoSemAcrescimo() {
        // For example, 30.00 returned that includes 2.00 of returned surcharge gives 28.00.
        valorDevolvidoSemAcrescimo = nz(valorDevolvido).subtract(nz(valorAcrescimoDevolvido));
        return valorDevolvidoSemAcrescimo;
    }

    public BigDecimal getValorAcrescimoDevolvido() {
        return nz(valorAcrescimoDevolvido);
    }

    /** Quantidade vendida menos a devolvida. */
    public BigDecimal getQtdVendaLiquida() {
        // For example, 10 sold and 3 returned gives 7. A product with only returns gives a
        // negative result.
        qtdVendaLiquida = nz(qtdVendaBruta).subtract(nz(qtdDevolvida));
        return qtdVendaLiquida;
    }

    /** Venda bruta menos o valor devolvido. */
    public BigDecimal getValorVendaLiquida() {
        // Subtracts the full returned value, surcharge included, from the full gross. For example,
        // gross 105.00 and returned 30.00 give 75.00.
        valorVendaLiquida = nz(valorVendaBruta).subtract(nz(valorDevolvido));
        return valorVendaLiquida;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    /**
     * Raw accumulated gross, surcharge included; may be null.
     */
    public BigDecimal getValorVendaBruta() {
        return valorVendaBruta;
    }

    public BigDecimal getValorDevolvido() {
        return valorDevolvido;
    }

    /**
     * Each somar method ignores null, starts from zero on the first non-null value and adds with
     * BigDecimal.add. The scale of the inputs therefore carries into the total: 1.5 plus 2.00
     * gives 3.50.
     */
    public void somarQtdDevolvida(BigDecimal valor) {
        if (valor != null) {
            qtdDevolvida = (qtdDevolvida == null ? BigDecimal.ZERO : qtdDevolvida).add(valor);
        }
    }

    public void somarQtdTrocada(BigDecimal valor) {
        if (valor != null) {
            qtdTrocada = (qtdTrocada == null ? BigDecimal.ZERO : qtdTrocada).add(valor);
        }
    }

    public void somarQtdVendaBruta(BigDecimal valor) {
        if (valor != null) {
            qtdVendaBruta = (qtdVendaBruta == null ? BigDecimal.ZERO : qtdVendaBruta).add(valor);
        }
    }

    public void somarQtdVendaLiquida(BigDecimal valor) {
        if (valor != null) {
            qtdVendaLiquida = (qtdVendaLiquida == null ? BigDecimal.ZERO : qtdVendaLiquida).add(valor);
        }
    }

    public void somarValorAcrescimo(BigDecimal valor) {
        if (valor != null) {
            valorAcrescimo = (valorAcrescimo == null ? BigDecimal.ZERO : valorAcrescimo).add(valor);
        }
    }

    public void somarValorAcrescimoDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorAcrescimoDevolvido = (valorAcrescimoDevolvido == null ? BigDecimal.ZERO : valorAcrescimoDevolvido).add(valor);
        }
    }

    public void somarValorDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorDevolvido = (valorDevolvido == null ? BigDecimal.ZERO : valorDevolvido).add(valor);
        }
    }

    public void somarValorTroca(BigDecimal valor) {
        if (valor != null) {
            valorTroca = (valorTroca == null ? BigDecimal.ZERO : valorTroca).add(valor);
        }
    }

    public void somarValorVendaBruta(BigDecimal valor) {
        if (valor != null) {
            valorVendaBruta = (valorVendaBruta == null ? BigDecimal.ZERO : valorVendaBruta).add(valor);
        }
    }

    public void somarValorVendaLiquida(BigDecimal valor) {
        if (valor != null) {
            valorVendaLiquida = (valorVendaLiquida == null ? BigDecimal.ZERO : valorVendaLiquida).add(valor);
        }
    }

    public BigDecimal getQtdTrocada() {
        return qtdTrocada;
    }

    public BigDecimal getValorTroca() {
        return valorTroca;
    }
}
