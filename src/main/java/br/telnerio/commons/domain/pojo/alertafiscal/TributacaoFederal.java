package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TributacaoFederal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal pisSaida;
    private BigDecimal cofinsSaida;
    private BigDecimal pisEntrada;
    private BigDecimal cofinsEntrada;
    private BigDecimal pisCofinsLeiLink;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPisSaida() {
        return pisSaida;
    }

    public BigDecimal getCofinsSaida() {
        return cofinsSaida;
    }

    public BigDecimal getPisEntrada() {
        return pisEntrada;
    }

    public BigDecimal getCofinsEntrada() {
        return cofinsEntrada;
    }

    public void setPisCofinsLeiLink(BigDecimal valor) {
        pisCofinsLeiLink = valor;
    }
}
