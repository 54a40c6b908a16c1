package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ProducaoOrdemOperacaoMaquina extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal tempoPadraoOriginal;
    private Long idProducaoTipoMaquina;
    private String codigoTipoMaquina;
    private String descricaoTipoMaquina;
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

    public Long getIdProducaoTipoMaquina() {
        return idProducaoTipoMaquina;
    }

    public void setIdProducaoTipoMaquina(Long valor) {
        idProducaoTipoMaquina = valor;
    }

    public void setCodigoTipoMaquina(String valor) {
        codigoTipoMaquina = valor;
    }

    public void setDescricaoTipoMaquina(String valor) {
        descricaoTipoMaquina = valor;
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
