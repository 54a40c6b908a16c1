/*
 * Holds the per-operation data for one function on a production order: its code and description, a
 * current standard time and an original standard time, and the id of the owning operation. Every
 * member is a plain get/set pair with no checks, added to whatever AbstractProducaoFuncao
 * provides.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import java.math.BigDecimal;

public class ProducaoOrdemOperacaoFuncao extends AbstractProducaoFuncao {

    private static final long serialVersionUID = 1L;

    /**
     * Kept beside tempoPadrao, but no method here derives one from the other, so each must be set
     * on its own.
     */
    private BigDecimal tempoPadraoOriginal;
    private String codigoFuncao;
    private String descricaoFuncao;
    private BigDecimal tempoPadrao;
    private Long idProducaoOrdemOperacao;

    public BigDecimal getTempoPadraoOriginal() {
        return tempoPadraoOriginal;
    }

    public void setTempoPadraoOriginal(BigDecimal valor) {
        tempoPadraoOriginal = valor;
    }

    public String getCodigoFuncao() {
        return codigoFuncao;
    }

    public void setCodigoFuncao(String valor) {
        codigoFuncao = valor;
    }

    public String getDescricaoFuncao() {
        return descricaoFuncao;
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
