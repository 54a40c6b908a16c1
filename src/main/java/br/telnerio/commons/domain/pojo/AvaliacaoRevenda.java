package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class AvaliacaoRevenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idRevenda;
    private String idsCriteriosAvaliacao;
    private BigDecimal valorRecorrencia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdRevenda() {
        return idRevenda;
    }

    public String getIdsCriteriosAvaliacao() {
        return idsCriteriosAvaliacao;
    }

    public BigDecimal getValorRecorrencia() {
        return valorRecorrencia;
    }
}
