/*
 * Describes a tare by codigo and descricao, with a variavel flag and BigDecimal bounds minima and
 * maxima.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class Tara extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive, so false by default; whether minima and maxima apply when it is false is left to
     * callers.
     */
    private boolean variavel;
    /**
     * Nothing here requires minima to be at most maxima, or either to be non-null; for example
     * minima 0.500 with maxima 0.200 is accepted.
     */
    private BigDecimal maxima;
    private BigDecimal minima;
    private String codigo;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isVariavel() {
        return variavel;
    }

    public BigDecimal getMaxima() {
        return maxima;
    }

    public BigDecimal getMinima() {
        return minima;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setVariavel(boolean valor) {
        variavel = valor;
    }

    public void setMaxima(BigDecimal valor) {
        maxima = valor;
    }

    public void setMinima(BigDecimal valor) {
        minima = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
