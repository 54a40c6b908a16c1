/*
 * Holds one item line of a TrocaPdv, linked to it by idTrocaPdv and to an item by idItem, with
 * product, variation, lot and unit data. It keeps the original quantity, variations, discount and
 * surcharge beside the current ones, together with the unit price, the gross and net values, and a
 * selecionado flag. Every value is stored as given and no total is computed from quantity and
 * price. Callers that change quantidade or precoUnitario must therefore also set valorBruto and
 * valorLiquido.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TrocaPdvItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * decimaisQuantidade is only stored and never applied, so quantidade keeps whatever scale the
     * caller gave; an unset object reports 0 places.
     */
    private int decimaisQuantidade;
    /**
     * Each Original field is independent of its current counterpart: setting quantidade,
     * variacoes, desconto or acrescimo never updates the matching Original field, or the reverse.
     */
    private BigDecimal quantidadeOriginal;
    private String variacoes;
    /**
     * produto and nomeProduto are separate strings; neither is looked up from or updated with the
     * other.
     */
    private String produto;
    private String variacoesOriginal;
    private BigDecimal descontoOriginal;
    private BigDecimal acrescimoOriginal;
    private BigDecimal precoUnitario;
    private BigDecimal acrescimo;
    private BigDecimal desconto;
    /**
     * Starts false and changes only through setSelecionado.
     */
    private boolean selecionado;
    private BigDecimal valorLiquido;
    private BigDecimal quantidade;
    private BigDecimal valorBruto;
    private String nomeProduto;
    private Long idTrocaPdv;
    private Long idItem;
    private String unidadeMedida;
    /**
     * idLote is a nullable Long, so an item without a lot keeps null rather than 0.
     */
    private Long idLote;
    /**
     * decimaisPreco, like decimaisQuantidade, is only stored; precoUnitario is not rounded to it.
     */
    private int decimaisPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public void setDecimaisQuantidade(int valor) {
        decimaisQuantidade = valor;
    }

    public BigDecimal getQuantidadeOriginal() {
        return quantidadeOriginal;
    }

    public void setQuantidadeOriginal(BigDecimal valor) {
        quantidadeOriginal = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public String getVariacoesOriginal() {
        return variacoesOriginal;
    }

    public void setVariacoesOriginal(String valor) {
        variacoesOriginal = valor;
    }

    public BigDecimal getDescontoOriginal() {
        return descontoOriginal;
    }

    public void setDescontoOriginal(BigDecimal valor) {
        descontoOriginal = valor;
    }

    public BigDecimal getAcrescimoOriginal() {
        return acrescimoOriginal;
    }

    public void setAcrescimoOriginal(BigDecimal valor) {
        acrescimoOriginal = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valor) {
        valorLiquido = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valor) {
        valorBruto = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setIdTrocaPdv(Long valor) {
        idTrocaPdv = valor;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long valor) {
        idItem = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long valor) {
        idLote = valor;
    }

    public int getDecimaisPreco() {
        return decimaisPreco;
    }

    public void setDecimaisPreco(int valor) {
        decimaisPreco = valor;
    }
}
