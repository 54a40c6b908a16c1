/*
 * Holds the per-operation data for one machine type on a production order: its code and
 * description, a current and an original standard time, and the id of the owning operation. It
 * mirrors ProducaoOrdemOperacaoFuncao field for field, builds on AbstractProducaoMaquina, and does
 * no checks or conversions.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import java.math.BigDecimal;

public class ProducaoOrdemOperacaoMaquina extends AbstractProducaoMaquina {

    private static final long serialVersionUID = 1L;

    /**
     * No method keeps this in step with tempoPadrao, so each is set separately.
     */
    private BigDecimal tempoPadraoOriginal;
    private String codigoTipoMaquina;
    private String descricaoTipoMaquina;
    private BigDecimal tempoPadrao;
    private Long idProducaoOrdemOperacao;

    public BigDecimal getTempoPadraoOriginal() {
        return tempoPadraoOriginal;
    }

    public void setTempoPadraoOriginal(BigDecimal valor) {
        tempoPadraoOriginal = valor;
    }

    public String getCodigoTipoMaquina() {
        return codigoTipoMaquina;
    }

    public void setCodigoTipoMaquina(String valor) {
        codigoTipoMaquina = valor;
    }

    public String getDescricaoTipoMaquina() {
        return descricaoTipoMaquina;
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
