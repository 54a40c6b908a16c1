/*
 * Models one line of a transfer request: the product, its variations, unit of measure and
 * packaging, the requested quantity and the quantities served, plus a back reference to the owning
 * RequisicaoTransferencia. Quantities are BigDecimal with no scale set here. decimaisUnidadeMedida
 * records a decimal count for the unit, but nothing in this class rounds to it. The selecionado
 * flag holds a selection state kept beside the stored data.
 */
package br.telnerio.commons.domain.pojo.transferencia;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;

public class RequisicaoTransferenciaItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * An int, so it is 0 until setDecimaisUnidadeMedida runs.
     */
    private int decimaisUnidadeMedida;
    private Long idProduto;
    /**
     * variacoes holds the variation data as one string and descricaoVariacoes as a separate
     * string; neither is parsed here.
     */
    private String variacoes;
    private Long idUnidadeMedida;
    private BigDecimal quantidade;
    private String descricaoVariacoes;
    /**
     * produto is a String label, distinct from the idProduto reference; the two are set
     * independently and are not checked against each other.
     */
    private String produto;
    private Long idEmbalagem;
    /**
     * Starts at BigDecimal.ONE instead of null, so a read before any set yields 1;
     * setFatorConversao(null) can still make it null.
     */
    private BigDecimal fatorConversao = BigDecimal.ONE;
    private String informacaoAdicional;
    private String descricao;
    private String unidadeMedida;
    /**
     * The quantity to serve after adjustment, kept beside the served and requested amounts; none
     * of the three is derived from another here.
     */
    private BigDecimal quantidadeAtenderAjustada;
    /**
     * The item sequence number, an int that stays 0 until setNrItem runs.
     */
    private int nrItem;
    private BigDecimal quantidadeAtendida;
    private BigDecimal quantidadeRequisitadaItem;
    /**
     * Back reference to the owning request, set separately from that request's item list.
     */
    private Long idRequisicaoTransferencia;
    /**
     * Carries BDTransient and defaults to false.
     */
    @BDTransient
    private boolean selecionado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getDecimaisUnidadeMedida() {
        return decimaisUnidadeMedida;
    }

    public void setDecimaisUnidadeMedida(int valor) {
        decimaisUnidadeMedida = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getDescricaoVariacoes() {
        return descricaoVariacoes;
    }

    public void setDescricaoVariacoes(String valor) {
        descricaoVariacoes = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public BigDecimal getQuantidadeAtenderAjustada() {
        return quantidadeAtenderAjustada;
    }

    public void setQuantidadeAtenderAjustada(BigDecimal valor) {
        quantidadeAtenderAjustada = valor;
    }

    public void setNrItem(int valor) {
        nrItem = valor;
    }

    public BigDecimal getQuantidadeAtendida() {
        return quantidadeAtendida;
    }

    public void setQuantidadeAtendida(BigDecimal valor) {
        quantidadeAtendida = valor;
    }

    public BigDecimal getQuantidadeRequisitadaItem() {
        return quantidadeRequisitadaItem;
    }

    public void setQuantidadeRequisitadaItem(BigDecimal valor) {
        quantidadeRequisitadaItem = valor;
    }

    public Long getIdRequisicaoTransferencia() {
        return idRequisicaoTransferencia;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public void setIdRequisicaoTransferencia(Long valor) {
        idRequisicaoTransferencia = valor;
    }
}
