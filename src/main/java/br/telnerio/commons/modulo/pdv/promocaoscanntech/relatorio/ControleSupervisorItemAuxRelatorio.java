/*
 * Plain holder for the product line attached to a supervisor release: product code and name, the
 * current and previous quantity, and the gross and discount values, all nullable.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import java.math.BigDecimal;

public class ControleSupervisorItemAuxRelatorio {

    /**
     * Combined with nomeProduto into one detail entry; if either is null or empty, only the other
     * is shown.
     */
    private String codProduto;
    private String nomeProduto;
    private BigDecimal quantidade;
    /**
     * DetalheLiberacaoSupervisorAuxRelatorio prints this, the quantity and both values only when
     * they are non-null and non-zero, so a zero here is left out of the detail text.
     */
    private BigDecimal quantidadeAnterior;
    private BigDecimal valorBruto;
    private BigDecimal valorDesconto;

    public String getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getQuantidadeAnterior() {
        return quantidadeAnterior;
    }

    public void setQuantidadeAnterior(BigDecimal quantidadeAnterior) {
        this.quantidadeAnterior = quantidadeAnterior;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valorBruto) {
        this.valorBruto = valorBruto;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }
}
