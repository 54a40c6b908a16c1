package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class CalculoIcmsCupom extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorIcms;
    private BigDecimal valorIss;

    public CalculoIcmsCupom() {
    }

    public CalculoIcmsCupom(String valor1, BigDecimal valor2) {
        // TODO p10 ctor valor1
        this.valorIcms = valor2;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorIcms() {
        return valorIcms;
    }

    public BigDecimal getValorIss() {
        return valorIss;
    }
}
