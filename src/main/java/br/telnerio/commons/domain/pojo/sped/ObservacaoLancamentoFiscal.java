package br.telnerio.commons.domain.pojo.sped;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ObservacaoLancamentoFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal tipoBase;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getTipoBase() {
        return tipoBase;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setTipoBase(BigDecimal valor) {
        tipoBase = valor;
    }
}
