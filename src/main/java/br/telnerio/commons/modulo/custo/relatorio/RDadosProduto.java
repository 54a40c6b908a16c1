package br.telnerio.commons.modulo.custo.relatorio;

import java.math.BigDecimal;
import java.util.List;

public class RDadosProduto {

    private BigDecimal saldoAnterior;
    private BigDecimal saldoDia;
    private List<RComposicaoCustoMedio> composicoes;
    private List<RMovimentosDia> outrosMovimentos;

    public BigDecimal getSaldoAnterior() {
        return saldoAnterior;
    }

    public BigDecimal getSaldoDia() {
        return saldoDia;
    }

    public List<RComposicaoCustoMedio> getComposicoes() {
        return composicoes;
    }

    public List<RMovimentosDia> getOutrosMovimentos() {
        return outrosMovimentos;
    }
}
