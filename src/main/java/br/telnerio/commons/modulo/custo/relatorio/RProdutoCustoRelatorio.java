/*
 * Holds one product's row of the cost report. It carries the opening balance and average cost, the
 * entries and exits with the CM suffix together with their totals and the month's average cost,
 * the other entries and exits, and the closing balance. The four lists start empty and have no
 * setters, so callers add MovimentoAgrupadoCustoRelatorio rows to the lists the getters return.
 * The BigDecimal totals stay null until set and are never derived here, so nothing checks the
 * closing balance against the opening balance plus entries minus exits.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RProdutoCustoRelatorio {

    private String descricaoProduto;
    /**
     * Opening quantity, average cost and value are stored separately, and nothing here keeps the
     * value equal to quantity times average cost.
     */
    private BigDecimal quantidadeSaldoInicial;
    private BigDecimal custoMedioInicial;
    private BigDecimal valorSaldoInicial;
    /**
     * Grouped movements with the CM suffix; the caller sets the CM quantity and value fields
     * below, and they are not summed from these lists.
     */
    private List<MovimentoAgrupadoCustoRelatorio> entradasCM = new ArrayList<>();
    private List<MovimentoAgrupadoCustoRelatorio> saidasCM = new ArrayList<>();
    private BigDecimal quantidadeEntradaCM;
    private BigDecimal quantidadeSaidaCM;
    private BigDecimal custoMedioMes;
    private BigDecimal valorEntradasCM;
    private BigDecimal valorSaidasCM;
    /**
     * Entries and exits without the CM suffix, kept in their own lists.
     */
    private List<MovimentoAgrupadoCustoRelatorio> entradas = new ArrayList<>();
    private List<MovimentoAgrupadoCustoRelatorio> saidas = new ArrayList<>();
    private BigDecimal quantidadeSaldoFinal;
    private BigDecimal valorSaldoFinal;
    /**
     * Decimal places for quantities, an int that stays 0 until set.
     */
    private int casasDecimaisUnidade;

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public BigDecimal getQuantidadeSaldoInicial() {
        return quantidadeSaldoInicial;
    }

    public BigDecimal getCustoMedioInicial() {
        return custoMedioInicial;
    }

    public void setCustoMedioInicial(BigDecimal custoMedioInicial) {
        this.custoMedioInicial = custoMedioInicial;
    }

    public BigDecimal getValorSaldoInicial() {
        return valorSaldoInicial;
    }

    public void setValorSaldoInicial(BigDecimal valorSaldoInicial) {
        this.valorSaldoInicial = valorSaldoInicial;
    }

    public List<MovimentoAgrupadoCustoRelatorio> getEntradasCM() {
        return entradasCM;
    }

    public List<MovimentoAgrupadoCustoRelatorio> getSaidasCM() {
        return saidasCM;
    }

    public BigDecimal getQuantidadeEntradaCM() {
        return quantidadeEntradaCM;
    }

    public BigDecimal getQuantidadeSaidaCM() {
        return quantidadeSaidaCM;
    }

    public BigDecimal getCustoMedioMes() {
        return custoMedioMes;
    }

    public void setCustoMedioMes(BigDecimal custoMedioMes) {
        this.custoMedioMes = custoMedioMes;
    }

    public BigDecimal getValorEntradasCM() {
        return valorEntradasCM;
    }

    public void setValorEntradasCM(BigDecimal valorEntradasCM) {
        this.valorEntradasCM = valorEntradasCM;
    }

    public BigDecimal getValorSaidasCM() {
        return valorSaidasCM;
    }

    public void setValorSaidasCM(BigDecimal valorSaidasCM) {
        this.valorSaidasCM = valorSaidasCM;
    }

    public List<MovimentoAgrupadoCustoRelatorio> getEntradas() {
        return entradas;
    }

    public List<MovimentoAgrupadoCustoRelatorio> getSaidas() {
        return saidas;
    }

    public BigDecimal getQuantidadeSaldoFinal() {
        return quantidadeSaldoFinal;
    }

    public BigDecimal getValorSaldoFinal() {
        return valorSaldoFinal;
    }

    public void setValorSaldoFinal(BigDecimal valorSaldoFinal) {
        this.valorSaldoFinal = valorSaldoFinal;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public void setQuantidadeSaldoInicial(BigDecimal valor) {
        quantidadeSaldoInicial = valor;
    }

    public void setQuantidadeEntradaCM(BigDecimal valor) {
        quantidadeEntradaCM = valor;
    }

    public void setQuantidadeSaidaCM(BigDecimal valor) {
        quantidadeSaidaCM = valor;
    }

    public void setQuantidadeSaldoFinal(BigDecimal valor) {
        quantidadeSaldoFinal = valor;
    }
}
