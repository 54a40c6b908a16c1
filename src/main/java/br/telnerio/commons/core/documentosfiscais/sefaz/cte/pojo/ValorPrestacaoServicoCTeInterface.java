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
}
