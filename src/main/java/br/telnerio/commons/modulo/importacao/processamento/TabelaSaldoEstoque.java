/*
 * Holds one stock-balance line as read by the import; its fields are annotated as import fields
 * and are read by ProcessamentoLayoutSaldoEstoque.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;

import unico.importacao.LayoutTabela;

import unnamed.XorStringDecoderB;

/**
 * Registro de saldo de estoque da importacao: o produto, a filial, a quantidade em estoque e os custos do produto.
 */
public class TabelaSaldoEstoque extends LayoutTabela {

    /**
     * Required; the processor trims it and looks for it among the import's own products before
     * searching the database.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoProduto;

    /**
     * Optional; when empty, the balance goes to the session's branch.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoFilial;

    /**
     * Required, but any sign and zero are accepted.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal quantidade;

    /**
     * Taken as zero when absent.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoCusto;

    /**
     * Falls back to the cost price when absent, and to zero when both are absent.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal custoMedio;

    public TabelaSaldoEstoque() {
        super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    /**
     * No field has an additional description: every name gets the same empty text.
     */
    @Override
    public String getDescricaoCampoAdicional(String campo) {
        return "";
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal custoMedio) {
        this.custoMedio = custoMedio;
    }
}
