/*
 * Holds minimum and maximum bounds for gross profit and markup percentages used when composing a
 * product's price. Each bound is a nullable BigDecimal with plain accessors, stored exactly as
 * set.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PercentuaisComposicaoPrecoProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Lower and upper gross profit bounds; each may be null, and no ordering between them is
     * checked here.
     */
    private BigDecimal lucroBrutoMinimo;
    private BigDecimal lucroBrutoMaximo;
    /**
     * Markup percentage bounds, kept separate from the gross profit pair; e.g. setting the minimum
     * to 30 and the maximum to 20 is stored unchanged.
     */
    private BigDecimal percentualMarkupMinimo;
    private BigDecimal percentualMarkupMaximo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getLucroBrutoMinimo() {
        return lucroBrutoMinimo;
    }

    public void setLucroBrutoMinimo(BigDecimal valor) {
        lucroBrutoMinimo = valor;
    }

    public BigDecimal getLucroBrutoMaximo() {
        return lucroBrutoMaximo;
    }

    public void setLucroBrutoMaximo(BigDecimal valor) {
        lucroBrutoMaximo = valor;
    }

    public BigDecimal getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    public void setPercentualMarkupMinimo(BigDecimal valor) {
        percentualMarkupMinimo = valor;
    }

    public BigDecimal getPercentualMarkupMaximo() {
        return percentualMarkupMaximo;
    }

    public void setPercentualMarkupMaximo(BigDecimal valor) {
        percentualMarkupMaximo = valor;
    }
}
