/*
 * Carries one requested product line for an expedition requisition report as plain mutable state.
 * It holds the product's identity and text, its unit, the package size, the requested and balance
 * quantities, and a nested list of per-variation rows built from RelatorioVariacaoRequisicao.
 * Every field starts null, or zero for the decimal count, and nothing here validates or derives
 * values, so whatever fills the object must set each field the report reads.
 */
package br.telnerio.commons.modulo.expedicao.relatorio;

import java.math.BigDecimal;
import java.util.List;

public class RelatorioItemRequisicao {

    private String requisicao;
    private String codigoProduto;
    private String descricaoProduto;
    private String unidadeMedida;
    /**
     * Kept as BigDecimal like the quantities below, so values keep their exact scale instead of
     * being rounded as binary floating point.
     */
    private BigDecimal embalagem;
    private BigDecimal quantidadeSolicitada;
    private BigDecimal quantidadeSaldo;
    private BigDecimal saldoEstoque;
    /**
     * The three ids are Long wrappers, so each reads as null until it is filled in.
     */
    private Long idItem;
    private Long idFilial;
    private Long idProduto;
    /**
     * A primitive int, so an object never given a value reports 0 rather than null.
     */
    private int decimaisUnidadeMedida;
    /**
     * Null until setVariacoes is called. The setter stores the given list reference itself, so
     * later changes to that list show through getVariacoes.
     */
    private List<RelatorioVariacaoRequisicao> variacoes;

    public String getRequisicao() {
        return requisicao;
    }

    public void setRequisicao(String requisicao) {
        this.requisicao = requisicao;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal embalagem) {
        this.embalagem = embalagem;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public void setQuantidadeSolicitada(BigDecimal quantidadeSolicitada) {
        this.quantidadeSolicitada = quantidadeSolicitada;
    }

    public BigDecimal getQuantidadeSaldo() {
        return quantidadeSaldo;
    }

    public void setQuantidadeSaldo(BigDecimal quantidadeSaldo) {
        this.quantidadeSaldo = quantidadeSaldo;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal saldoEstoque) {
        this.saldoEstoque = saldoEstoque;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long idItem) {
        this.idItem = idItem;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public int getDecimaisUnidadeMedida() {
        return decimaisUnidadeMedida;
    }

    public void setDecimaisUnidadeMedida(int decimaisUnidadeMedida) {
        this.decimaisUnidadeMedida = decimaisUnidadeMedida;
    }

    public List<RelatorioVariacaoRequisicao> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(List<RelatorioVariacaoRequisicao> variacoes) {
        this.variacoes = variacoes;
    }
}
