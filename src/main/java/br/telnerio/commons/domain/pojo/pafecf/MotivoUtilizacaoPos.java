package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class MotivoUtilizacaoPos extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getDescricao() {
        return descricao;
    }
}
