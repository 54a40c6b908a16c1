package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ProducaoOrdemOperacaoFuncao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal tempoPadraoOriginal;
    private Long idProducaoFuncao;
    private String codigoFuncao;
    private String descricaoFuncao;
    private BigDecimal tempoPadrao;
    private Long idProducaoOrdemOperacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getTempoPadraoOriginal() {
        return tempoPadraoOriginal;
    }

    public void setTempoPadraoOriginal(BigDecimal valor) {
        tempoPadraoOriginal = valor;
    }

    public Long getIdProducaoFuncao() {
        return idProducaoFuncao;
    }

    public void setIdProducaoFuncao(Long valor) {
        idProducaoFuncao = valor;
    }

    public void setCodigoFuncao(String valor) {
        codigoFuncao = valor;
    }

    public void setDescricaoFuncao(String valor) {
        descricaoFuncao = valor;
    }

    public BigDecimal getTempoPadrao() {
        return tempoPadrao;
    }

    public void setTempoPadrao(BigDecimal valor) {
        tempoPadrao = valor;
    }

    public void setIdProducaoOrdemOperacao(Long valor) {
        idProducaoOrdemOperacao = valor;
    }
}
