/*
 * Groups everything the daily average-cost report shows for a product on one date; RProduto keeps
 * one of these per date in its map.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import java.util.ArrayList;
import java.util.List;

/** Dados de um dia do produto: saldo anterior, saldo do dia, composições do custo médio e os outros movimentos. */
public class RDadosProduto {

    /**
     * All four fields start non-null, so a caller can fill in the balances and add to both lists
     * without creating them. The setters replace the objects and store a null as given.
     */
    private RSaldoAnterior saldoAnterior = new RSaldoAnterior();
    private RSaldoDia saldoDia = new RSaldoDia();
    private List<RComposicaoCustoMedio> composicoes = new ArrayList<>();
    private List<RMovimentosDia> outrosMovimentos = new ArrayList<>();

    public RSaldoAnterior getSaldoAnterior() {
        return saldoAnterior;
    }

    public void setSaldoAnterior(RSaldoAnterior valor) {
        saldoAnterior = valor;
    }

    public RSaldoDia getSaldoDia() {
        return saldoDia;
    }

    public void setSaldoDia(RSaldoDia valor) {
        saldoDia = valor;
    }

    public List<RComposicaoCustoMedio> getComposicoes() {
        return composicoes;
    }

    public void setComposicoes(List<RComposicaoCustoMedio> valor) {
        composicoes = valor;
    }

    public List<RMovimentosDia> getOutrosMovimentos() {
        return outrosMovimentos;
    }

    public void setOutrosMovimentos(List<RMovimentosDia> valor) {
        outrosMovimentos = valor;
    }
}
