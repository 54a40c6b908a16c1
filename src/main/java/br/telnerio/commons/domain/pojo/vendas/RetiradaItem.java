package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class RetiradaItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private Long idNotaFiscalItem;
    private Long idProduto;
    private BigDecimal quantidadeSaldo;
    private Long idDocumento;
    private String codigoProduto;
    private Long idItem;
    private BigDecimal precoUnitario;
    private BigDecimal valorTotal;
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

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getQuantidadeSaldo() {
        return quantidadeSaldo;
    }

    public Long getIdDocumento() {
        return idDocumento;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public Long getIdItem() {
        return idItem;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }
}
