package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ComplementoProdutoFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private BigDecimal quantidadeMinima;
    private BigDecimal quantidadeMaxima;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public BigDecimal getQuantidadeMinima() {
        return quantidadeMinima;
    }

    public BigDecimal getQuantidadeMaxima() {
        return quantidadeMaxima;
    }
}
