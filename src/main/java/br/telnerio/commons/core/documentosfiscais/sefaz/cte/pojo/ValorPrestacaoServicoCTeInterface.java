/*
 * Plain holder of the amount to receive and the service total, with no XStream mapping and no link
 * to ValorPrestacaoServicoCte. The BigDecimal references are stored as given, and the no-argument
 * constructor leaves both null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;

public class ValorPrestacaoServicoCTeInterface {

    private BigDecimal valorReceber;
    private BigDecimal valorTotalPrestacaoServico;

    public BigDecimal getValorReceber() {
        return valorReceber;
    }

    public BigDecimal getValorTotalPrestacaoServico() {
        return valorTotalPrestacaoServico;
    }

    public ValorPrestacaoServicoCTeInterface() {
    }

    public ValorPrestacaoServicoCTeInterface(BigDecimal valorReceber, BigDecimal valorTotalPrestacaoServico) {
        this.valorReceber = valorReceber;
        this.valorTotalPrestacaoServico = valorTotalPrestacaoServico;
    }

    public void setValorReceber(BigDecimal value) {
        this.valorReceber = value;
    }

    public void setValorTotalPrestacaoServico(BigDecimal value) {
        this.valorTotalPrestacaoServico = value;
    }
}
