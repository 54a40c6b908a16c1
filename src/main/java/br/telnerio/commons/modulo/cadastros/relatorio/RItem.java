/*
 * Plain mutable holder for one product line in a report: product code, product name and points.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import java.math.BigDecimal;

public class RItem {

    private String codigoProduto;
    private String nomeProduto;
    /**
     * This field has no default, so it stays null until setPontos is called.
     */
    private BigDecimal pontos;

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

    public BigDecimal getPontos() {
        return pontos;
    }

    public void setPontos(BigDecimal pontos) {
        this.pontos = pontos;
    }
}
