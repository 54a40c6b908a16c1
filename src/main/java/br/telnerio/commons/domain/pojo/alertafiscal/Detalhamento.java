/*
 * Classification details of one product in an alert, linked by idProdutoAlertaFiscal. It holds ncm
 * and ncmEx, a category id and name, descriptions, the product type, notes, and the creation and
 * last update times. Every field starts null, and the setters store values unchanged with no
 * checks between them.
 */
package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class Detalhamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProdutoAlertaFiscal;
    /**
     * ncm and ncmEx are Strings, so leading zeros are kept; stored as numbers, a code that starts
     * with 0 would lose them.
     */
    private String ncm;
    private String ncmEx;
    /**
     * The category is kept as both an id and a name. Nothing here keeps the two in step, so
     * updating one leaves the other unchanged.
     */
    private Long idCategoriaProduto;
    private String nomeCategoriaProduto;
    private String descricaoNcm;
    private String tipoProduto;
    private String observacao;
    /**
     * LocalDateTime carries no zone or offset, so the stored times are only meaningful in the zone
     * of whoever produced them.
     */
    private LocalDateTime dataCadastro;
    private LocalDateTime dataUltimaAtualizacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProdutoAlertaFiscal() {
        return idProdutoAlertaFiscal;
    }

    public void setIdProdutoAlertaFiscal(Long valor) {
        idProdutoAlertaFiscal = valor;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public String getNcmEx() {
        return ncmEx;
    }

    public void setNcmEx(String valor) {
        ncmEx = valor;
    }

    public Long getIdCategoriaProduto() {
        return idCategoriaProduto;
    }

    public void setIdCategoriaProduto(Long valor) {
        idCategoriaProduto = valor;
    }

    public String getNomeCategoriaProduto() {
        return nomeCategoriaProduto;
    }

    public void setNomeCategoriaProduto(String valor) {
        nomeCategoriaProduto = valor;
    }

    public String getDescricaoNcm() {
        return descricaoNcm;
    }

    public void setDescricaoNcm(String valor) {
        descricaoNcm = valor;
    }

    public String getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(String valor) {
        tipoProduto = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public LocalDateTime getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(LocalDateTime valor) {
        dataCadastro = valor;
    }

    public LocalDateTime getDataUltimaAtualizacao() {
        return dataUltimaAtualizacao;
    }

    public void setDataUltimaAtualizacao(LocalDateTime valor) {
        dataUltimaAtualizacao = valor;
    }
}
