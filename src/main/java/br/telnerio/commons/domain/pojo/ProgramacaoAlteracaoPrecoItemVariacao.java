package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProgramacaoAlteracaoPrecoItemVariacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idVariacao;
    private BigDecimal novoPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdVariacao() {
        return idVariacao;
    }

    public BigDecimal getNovoPreco() {
        return novoPreco;
    }
}
