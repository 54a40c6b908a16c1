package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class BandeiraAdmCartaoTaxa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idRelacionaBandeira;
    private int numeroParcelas;
    private BigDecimal taxaCredito;
    private BigDecimal taxaDebito;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdRelacionaBandeira() {
        return idRelacionaBandeira;
    }

    public int getNumeroParcelas() {
        return numeroParcelas;
    }

    public BigDecimal getTaxaCredito() {
        return taxaCredito;
    }

    public BigDecimal getTaxaDebito() {
        return taxaDebito;
    }
}
