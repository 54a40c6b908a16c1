/*
 * Describes one line of a self-service ticket: product code and name, unit price, quantity, total,
 * unit of measure and two decimal-place counts. No method here computes or checks anything, so
 * valorTotal is whatever the caller sets and is not kept equal to precoUnitario times quantidade.
 */
package evlarix.pojo.dto.selfservice;

import java.math.BigDecimal;

// Item de uma comanda do autoatendimento
public class ComandaItem {

    private String codigoProduto;
    private String nomeProduto;
    /**
     * The BigDecimal fields start as null, not zero, until they are set, so a reader must check
     * for null before doing arithmetic with them.
     */
    private BigDecimal precoUnitario;
    private BigDecimal quantidade;
    private BigDecimal valorTotal;
    private String unidadeMedida;
    /**
     * Both decimal-place counts are plain ints that start at 0 and accept any value given,
     * negatives included.
     */
    private int casasDecimaisUnidade;
    private int casasDecimaisPreco;

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int casasDecimaisPreco) {
        this.casasDecimaisPreco = casasDecimaisPreco;
    }
}
