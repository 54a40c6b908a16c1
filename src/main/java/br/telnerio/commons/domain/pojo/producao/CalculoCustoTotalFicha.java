/*
 * Pairs a cost value with a single string of product codes.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class CalculoCustoTotalFicha extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorCusto;
    /**
     * The codes stay in one string; nothing here splits or validates it, so its format is set by
     * the code that builds and reads it.
     */
    private String codigosProdutos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorCusto() {
        return valorCusto;
    }

    public void setValorCusto(BigDecimal valor) {
        valorCusto = valor;
    }

    public String getCodigosProdutos() {
        return codigosProdutos;
    }

    public void setCodigosProdutos(String valor) {
        codigosProdutos = valor;
    }
}
