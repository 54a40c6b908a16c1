/*
 * Holds one product of the daily average-cost report: its description, the decimal places for cost
 * and for quantity, and one RDadosProduto per date.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

/** Produto do relatório do custo médio diário com os dados de cada dia, em ordem de data. */
public class RProduto {

    /**
     * A TreeMap iterates the dates in ascending order. setDadosProduto accepts any Map, so a
     * different map type can lose that order.
     */
    private Map<LocalDate, RDadosProduto> dadosProduto = new TreeMap<>();
    private int casasDecimaisCusto;
    private String descricaoProduto;
    private int casasDecimaisUnidade;

    public Map<LocalDate, RDadosProduto> getDadosProduto() {
        return dadosProduto;
    }

    public void setDadosProduto(Map<LocalDate, RDadosProduto> valor) {
        dadosProduto = valor;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int valor) {
        casasDecimaisUnidade = valor;
    }
}
