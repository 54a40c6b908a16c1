package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

/**
 * Totais de um tributo da reforma (IBS da UF, IBS do município, IBS ou CBS): diferimento, devolução de tributo, valor e créditos presumidos.
 */
public class TotalTributoIbsCbsNFE {

    private BigDecimal valorDiferimento;
    private BigDecimal valorDevolucaoTributo;
    private BigDecimal valor;
    private BigDecimal valorCreditoPresumido;
    private BigDecimal valorCreditoPresumidoCondicaoSuspensiva;

    public BigDecimal getValorDiferimento() {
        return valorDiferimento;
    }

    public void setValorDiferimento(BigDecimal value) {
        this.valorDiferimento = value;
    }

    public BigDecimal getValorDevolucaoTributo() {
        return valorDevolucaoTributo;
    }

    public void setValorDevolucaoTributo(BigDecimal value) {
        this.valorDevolucaoTributo = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public BigDecimal getValorCreditoPresumido() {
        return valorCreditoPresumido;
    }

    public void setValorCreditoPresumido(BigDecimal value) {
        this.valorCreditoPresumido = value;
    }

    public BigDecimal getValorCreditoPresumidoCondicaoSuspensiva() {
        return valorCreditoPresumidoCondicaoSuspensiva;
    }

    public void setValorCreditoPresumidoCondicaoSuspensiva(BigDecimal value) {
        this.valorCreditoPresumidoCondicaoSuspensiva = value;
    }
}
