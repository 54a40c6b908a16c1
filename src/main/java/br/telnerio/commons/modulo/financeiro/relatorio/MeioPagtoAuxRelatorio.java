/*
 * Describes one payment means of a settlement in the per-period payments and receipts report: a
 * document type plus a current account, each with its id and description, a settled value and a
 * counter.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

/**
 * Meio de pagamento (tipo de documento e conta) de uma baixa no relatório de pagamentos/recebimentos por período.
 */
public class MeioPagtoAuxRelatorio {

    private Long idTipoDocumento;
    private String descricaoTipoDocumento;
    private Long idContaCorrente;
    private String descricaoContaCorrente;
    /**
     * Unlike the counter, the settled value has no default and stays null until set.
     */
    private BigDecimal valorBaixa;
    /**
     * Starts at 0 so somaQuantidade can increment without a null check; after setQuantidade(null),
     * the next increment would throw on unboxing.
     */
    private Integer quantidade = 0;

    public Long getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(Long idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }

    public String getDescricaoTipoDocumento() {
        return descricaoTipoDocumento;
    }

    public void setDescricaoTipoDocumento(String descricaoTipoDocumento) {
        this.descricaoTipoDocumento = descricaoTipoDocumento;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long idContaCorrente) {
        this.idContaCorrente = idContaCorrente;
    }

    public String getDescricaoContaCorrente() {
        return descricaoContaCorrente;
    }

    public void setDescricaoContaCorrente(String descricaoContaCorrente) {
        this.descricaoContaCorrente = descricaoContaCorrente;
    }

    public BigDecimal getValorBaixa() {
        return valorBaixa;
    }

    public void setValorBaixa(BigDecimal valorBaixa) {
        this.valorBaixa = valorBaixa;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    /**
     * Adds one per call; for example, three calls on a fresh object leave 3.
     */
    public void somaQuantidade() {
        quantidade = quantidade + 1;
    }
}
