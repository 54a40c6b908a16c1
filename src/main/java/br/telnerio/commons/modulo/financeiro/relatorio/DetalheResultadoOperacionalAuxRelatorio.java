/*
 * Accumulates, for one plano de contas, a total and its à vista and a prazo parts through the soma
 * methods, which add into fields that start at zero. The two percentages are set from outside
 * rather than derived here.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

/**
 * Totais à vista e a prazo de um plano de contas no relatório de resultado operacional.
 */
public class DetalheResultadoOperacionalAuxRelatorio {

    private String planoContas;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private BigDecimal valorAVista = BigDecimal.ZERO;
    private BigDecimal valorAPrazo = BigDecimal.ZERO;
    private BigDecimal percentualVendaAVista = BigDecimal.ZERO;
    private BigDecimal percentualVendaAPrazo = BigDecimal.ZERO;

    public String getPlanoContas() {
        return planoContas;
    }

    public void setPlanoContas(String planoContas) {
        this.planoContas = planoContas;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getValorAVista() {
        return valorAVista;
    }

    public BigDecimal getValorAPrazo() {
        return valorAPrazo;
    }

    public void somaValorTotal(BigDecimal valor) {
        // BigDecimal is immutable, so each call reassigns the field; a null valor makes
        // BigDecimal.add throw NullPointerException.
        valorTotal = valorTotal.add(valor);
    }

    public void somaValorAVista(BigDecimal valor) {
        valorAVista = valorAVista.add(valor);
    }

    public void somaValorAPrazo(BigDecimal valor) {
        valorAPrazo = valorAPrazo.add(valor);
    }

    public BigDecimal getPercentualVendaAVista() {
        return percentualVendaAVista;
    }

    public void setPercentualVendaAVista(BigDecimal percentualVendaAVista) {
        // Stored as given; nothing here ties this percentage to valorAVista or valorTotal, so
        // callers must keep them consistent.
        this.percentualVendaAVista = percentualVendaAVista;
    }

    public BigDecimal getPercentualVendaAPrazo() {
        return percentualVendaAPrazo;
    }

    public void setPercentualVendaAPrazo(BigDecimal percentualVendaAPrazo) {
        this.percentualVendaAPrazo = percentualVendaAPrazo;
    }
}
