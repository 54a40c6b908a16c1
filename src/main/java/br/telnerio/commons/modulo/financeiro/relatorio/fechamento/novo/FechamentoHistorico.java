/*
 * Holds the history part of a PDV closing: the detail records, the entries, entry and exit totals,
 * and the valorFalta and valorSobra values. It is a plain holder with no logic, so every field is
 * null until set and none is derived from the lists. Whoever fills it must keep the totals
 * consistent with the detail and entry lists.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import br.telnerio.commons.domain.pojo.FechamentoHistoricoDetalhe;

import java.math.BigDecimal;
import java.util.List;

public class FechamentoHistorico {

    private List<FechamentoHistoricoDetalhe> detalhes;
    private List<FechamentoHistoricoEntrada> entradas;
    /**
     * Not recomputed from entradas; replacing the entries leaves this value as it was.
     */
    private BigDecimal totalEntrada;
    private BigDecimal totalSaida;
    private BigDecimal valorFalta;
    private BigDecimal valorSobra;

    public List<FechamentoHistoricoDetalhe> getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(List<FechamentoHistoricoDetalhe> detalhes) {
        this.detalhes = detalhes;
    }

    public List<FechamentoHistoricoEntrada> getEntradas() {
        return entradas;
    }

    public void setEntradas(List<FechamentoHistoricoEntrada> entradas) {
        this.entradas = entradas;
    }

    public BigDecimal getTotalEntrada() {
        return totalEntrada;
    }

    public void setTotalEntrada(BigDecimal totalEntrada) {
        this.totalEntrada = totalEntrada;
    }

    public BigDecimal getTotalSaida() {
        return totalSaida;
    }

    public void setTotalSaida(BigDecimal totalSaida) {
        this.totalSaida = totalSaida;
    }

    public BigDecimal getValorFalta() {
        return valorFalta;
    }

    public void setValorFalta(BigDecimal valorFalta) {
        this.valorFalta = valorFalta;
    }

    public BigDecimal getValorSobra() {
        return valorSobra;
    }

    public void setValorSobra(BigDecimal valorSobra) {
        this.valorSobra = valorSobra;
    }
}
