package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;
import java.util.List;

public class ValorPrestacaoServicoCte {

    private BigDecimal valorTotalPrestacaoServico;
    private BigDecimal valorReceber;
    private List<ComponenteCTe> componentes;

    public void setValorTotalPrestacaoServico(BigDecimal value) {
        this.valorTotalPrestacaoServico = value;
    }

    public void setValorReceber(BigDecimal value) {
        this.valorReceber = value;
    }

    public void setComponentes(List<ComponenteCTe> value) {
        this.componentes = value;
    }
}
