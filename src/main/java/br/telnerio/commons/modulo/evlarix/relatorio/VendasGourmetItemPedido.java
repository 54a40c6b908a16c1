/*
 * A mutable bean for one ordered item, holding product identity, quantities and money values,
 * cancellation and charge flags, and the people linked to it. It has no logic of its own; each
 * getter returns exactly what its setter stored. Nothing checks the values, so any consistency
 * between them is up to the caller.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import java.math.BigDecimal;

public class VendasGourmetItemPedido {

    /**
     * This flag and the other booleans start as false until their setters are called.
     */
    private boolean omitirNoRelatorio;
    private String codigoProduto;
    private String nomeProduto;
    private String unidadeMedida;
    /**
     * The BigDecimal fields stay null until set, so readers must handle null before doing
     * arithmetic.
     */
    private BigDecimal quantidade;
    private BigDecimal precoUnitario;
    private BigDecimal totalDesconto;
    private BigDecimal valorTaxaServico;
    private BigDecimal valorEntrega;
    private BigDecimal valorTotal;
    /**
     * The cancellation, service-charge and cover flags are independent. Setting one does not
     * change the others.
     */
    private boolean cancelado;
    private boolean taxaServico;
    private boolean couvertArtistico;
    private String nomeGarcom;
    private String nomeSupervisorCancelamento;
    /**
     * Uses a Long rather than a long, so an item with no id set returns null.
     */
    private Long idItem;

    public boolean isOmitirNoRelatorio() {
        return omitirNoRelatorio;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public BigDecimal getTotalDesconto() {
        return totalDesconto;
    }

    public BigDecimal getValorTaxaServico() {
        return valorTaxaServico;
    }

    public BigDecimal getValorEntrega() {
        return valorEntrega;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public boolean isTaxaServico() {
        return taxaServico;
    }

    public boolean isCouvertArtistico() {
        return couvertArtistico;
    }

    public String getNomeGarcom() {
        return nomeGarcom;
    }

    public String getNomeSupervisorCancelamento() {
        return nomeSupervisorCancelamento;
    }

    public void setOmitirNoRelatorio(boolean omitirNoRelatorio) {
        this.omitirNoRelatorio = omitirNoRelatorio;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public void setTotalDesconto(BigDecimal totalDesconto) {
        this.totalDesconto = totalDesconto;
    }

    public void setValorTaxaServico(BigDecimal valorTaxaServico) {
        this.valorTaxaServico = valorTaxaServico;
    }

    public void setValorEntrega(BigDecimal valorEntrega) {
        this.valorEntrega = valorEntrega;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public void setTaxaServico(boolean taxaServico) {
        this.taxaServico = taxaServico;
    }

    public void setCouvertArtistico(boolean couvertArtistico) {
        this.couvertArtistico = couvertArtistico;
    }

    public void setNomeGarcom(String nomeGarcom) {
        this.nomeGarcom = nomeGarcom;
    }

    public void setNomeSupervisorCancelamento(String nomeSupervisorCancelamento) {
        this.nomeSupervisorCancelamento = nomeSupervisorCancelamento;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long idItem) {
        this.idItem = idItem;
    }
}
