/*
 * Carries a bonus's id and three BigDecimal amounts, each set and read independently.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class Bonificacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorManual;
    private BigDecimal valorDocumentos;
    /**
     * valorTotal is stored as given; nothing here adds valorManual and valorDocumentos into it, so
     * whoever fills the object keeps the three consistent.
     */
    private BigDecimal valorTotal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorManual() {
        return valorManual;
    }

    public void setValorManual(BigDecimal valor) {
        valorManual = valor;
    }

    public BigDecimal getValorDocumentos() {
        return valorDocumentos;
    }

    public void setValorDocumentos(BigDecimal valor) {
        valorDocumentos = valor;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }
}
