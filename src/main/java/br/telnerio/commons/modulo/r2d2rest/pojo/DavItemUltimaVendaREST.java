/*
 * Carries one line of a previous sale as a flat bean: ids of the note, product and unit of
 * measure, the product's code and name, and BigDecimal amounts. Nothing is computed here, so
 * totals, discounts and surcharges hold whatever the filler set, and every field stays null until
 * set. DavUltimaVendaREST keeps its items in a raw Collection, so the compiler does not check that
 * its elements are of this type.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;

public class DavItemUltimaVendaREST {

    private Long idRepresentada;
    /**
     * idNota is a numeric key while numeroNota is a String, so leading zeros or letters in the
     * number are kept as given.
     */
    private Long idNota;
    private String numeroNota;
    private String serie;
    private Long idProduto;
    /**
     * desconto and descontoSubTotal have no link in code; neither is derived from the other or
     * from precoUnitario and quantidade.
     */
    private BigDecimal desconto;
    private BigDecimal descontoSubTotal;
    /**
     * acrescimo and acrescimoSubTotal are likewise stored side by side, with no rule tying one to
     * the other.
     */
    private BigDecimal acrescimo;
    private BigDecimal acrescimoSubTotal;
    /**
     * precoTotal is stored, not recomputed, so precoUnitario 4.00 and quantidade 2.5 yield 10.00
     * here only if the filler stored that value.
     */
    private BigDecimal precoTotal;
    private BigDecimal precoUnitario;
    private String codigoProduto;
    private String nomeProduto;
    /**
     * BigDecimal, so fractional quantities such as 2.5 are held exactly.
     */
    private BigDecimal quantidade;
    /**
     * idUnidadeMedida and unidadeMedida are both kept; the class never checks that the text
     * matches the id.
     */
    private Long idUnidadeMedida;
    /**
     * Integer rather than int, so an unset position reads null instead of 0.
     */
    private Integer ordem;
    private String unidadeMedida;

    public Long getIdRepresentada() {
        return idRepresentada;
    }

    public void setIdRepresentada(Long idRepresentada) {
        this.idRepresentada = idRepresentada;
    }

    public Long getIdNota() {
        return idNota;
    }

    public void setIdNota(Long idNota) {
        this.idNota = idNota;
    }

    public String getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(String numeroNota) {
        this.numeroNota = numeroNota;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal descontoSubTotal) {
        this.descontoSubTotal = descontoSubTotal;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal acrescimo) {
        this.acrescimo = acrescimo;
    }

    public BigDecimal getAcrescimoSubTotal() {
        return acrescimoSubTotal;
    }

    public void setAcrescimoSubTotal(BigDecimal acrescimoSubTotal) {
        this.acrescimoSubTotal = acrescimoSubTotal;
    }

    public BigDecimal getPrecoTotal() {
        return precoTotal;
    }

    public void setPrecoTotal(BigDecimal precoTotal) {
        this.precoTotal = precoTotal;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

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

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long idUnidadeMedida) {
        this.idUnidadeMedida = idUnidadeMedida;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }
}
