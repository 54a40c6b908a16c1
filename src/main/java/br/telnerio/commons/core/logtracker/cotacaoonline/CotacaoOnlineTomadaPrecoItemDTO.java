/*
 * Mutable data object with a no-argument constructor and a second one that copies product, price,
 * tax, note and quantity fields from a domain TomadaPrecoItem. Getters and setters only store and
 * return references, so the BigDecimal values held here are the same objects as the item's.
 * BigDecimal is immutable, so this sharing cannot change either side's numbers.
 */
package br.telnerio.commons.core.logtracker.cotacaoonline;

import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Item de uma tomada de preço da cotação online: o produto e a quantidade pedida e, preenchidos pelo fornecedor, o
 * preço, os impostos, a quantidade atendida e a observação.
 */
public class CotacaoOnlineTomadaPrecoItemDTO {

    /**
     * The copying constructor does not set this field, so it stays null until setUuidTomadaPreco
     * is called.
     */
    private UUID uuidTomadaPreco;
    private Long idFornecedor;
    private Long idProduto;
    private String codigoProduto;
    private String nomeProduto;
    private BigDecimal preco;
    private BigDecimal percentualICMS;
    private BigDecimal percentualIPI;
    private BigDecimal valorICMSST;
    private String observacaoCotador;
    /**
     * Quantities and amounts are BigDecimal, so decimal quantities keep their exact scale. Any of
     * them may be null, and nothing here replaces null with zero.
     */
    private BigDecimal quantidadeSolicitada;
    private BigDecimal quantidadeAtendida;

    public CotacaoOnlineTomadaPrecoItemDTO() {
    }

    /**
     * item is dereferenced without a check, so a null item throws NullPointerException. Each value
     * is copied as returned, nulls included.
     */
    public CotacaoOnlineTomadaPrecoItemDTO(TomadaPrecoItem item) {
        this.idFornecedor = item.getIdFornecedor();
        this.idProduto = item.getIdProduto();
        this.codigoProduto = item.getCodigoProduto();
        this.nomeProduto = item.getNomeProduto();
        this.preco = item.getPreco();
        this.percentualICMS = item.getPercentualICMS();
        this.percentualIPI = item.getPercentualIPI();
        this.valorICMSST = item.getValorICMSST();
        this.observacaoCotador = item.getObservacaoCotador();
        this.quantidadeSolicitada = item.getQuantidadeSolicitada();
        // quantidadeAtendida is filled from the item's quantidadeFornecedor. It is the only copied
        // field whose source getter has a different name, so a rename on either side must keep
        // this pairing.
        this.quantidadeAtendida = item.getQuantidadeFornecedor();
    }

    public UUID getUuidTomadaPreco() {
        return uuidTomadaPreco;
    }

    public void setUuidTomadaPreco(UUID uuidTomadaPreco) {
        this.uuidTomadaPreco = uuidTomadaPreco;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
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

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getPercentualICMS() {
        return percentualICMS;
    }

    public void setPercentualICMS(BigDecimal percentualICMS) {
        this.percentualICMS = percentualICMS;
    }

    public BigDecimal getPercentualIPI() {
        return percentualIPI;
    }

    public void setPercentualIPI(BigDecimal percentualIPI) {
        this.percentualIPI = percentualIPI;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valorICMSST) {
        this.valorICMSST = valorICMSST;
    }

    public String getObservacaoCotador() {
        return observacaoCotador;
    }

    public void setObservacaoCotador(String observacaoCotador) {
        this.observacaoCotador = observacaoCotador;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public void setQuantidadeSolicitada(BigDecimal quantidadeSolicitada) {
        this.quantidadeSolicitada = quantidadeSolicitada;
    }

    public BigDecimal getQuantidadeAtendida() {
        return quantidadeAtendida;
    }

    public void setQuantidadeAtendida(BigDecimal quantidadeAtendida) {
        this.quantidadeAtendida = quantidadeAtendida;
    }
}
