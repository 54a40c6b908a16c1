package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PromocaoDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoDetalhe;
    private BigDecimal quota;
    private String nome;
    private BigDecimal valor;
    private BigDecimal percentual;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoDetalhe() {
        return codigoDetalhe;
    }

    public BigDecimal getQuota() {
        return quota;
    }

    public String getNome() {
        return nome;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }
}
