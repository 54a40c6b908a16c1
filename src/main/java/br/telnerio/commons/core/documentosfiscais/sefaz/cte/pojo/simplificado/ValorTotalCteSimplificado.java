package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import java.math.BigDecimal;

public class ValorTotalCteSimplificado {

    private BigDecimal valorReceber;
    private BigDecimal valorTotalPrestacaoServico;

    public void setValorReceber(BigDecimal value) {
        this.valorReceber = value;
    }

    public void setValorTotalPrestacaoServico(BigDecimal value) {
        this.valorTotalPrestacaoServico = value;
    }
}
