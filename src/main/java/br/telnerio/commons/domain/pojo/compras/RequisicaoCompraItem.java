/*
 * Holds one line of a purchase requisition as a mutable bean on top of AbstractPojo: a quantity, a
 * status, the product id, ids of linked order, quotation and transfer records, and display text
 * for product, description, unit and variations. Every accessor only reads or writes its field,
 * with no checks, conversions or defaults. Reference fields therefore start as null, the int
 * fields as zero and selecionado as false until a caller sets them. The id works with AbstractPojo
 * through the overridden getId and setId.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompraItem;

import java.math.BigDecimal;

public class RequisicaoCompraItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Record id, null until assigned; it is the value the overridden AbstractPojo accessors read
     * and write.
     */
    private Long id;
    /**
     * BigDecimal keeps fractional quantities with their scale; no setter rounds it or checks its
     * sign, and null is accepted.
     */
    private BigDecimal quantidade;
    private StatusRequisicaoCompraItem statusItem;
    private Long idProduto;
    private String estadoFornecedor;
    private Long idCfop;
    private Long idPedidoCompraItem;
    private Long idProdutoCotacao;
    private Long idRequisicaoTransferenciaItem;
    private String variacoes;
    private Long idUnidadeMedida;
    /**
     * The text fields are stored beside idProduto and idUnidadeMedida, and no setter keeps them in
     * step, so a caller that changes an id must also fill the matching text.
     */
    private String produto;
    private String descricao;
    private String unidadeMedida;
    private Long idEmbalagem;
    @BDTransient
    private boolean selecionado;
    /**
     * Primitive, so getDecimaisUN returns zero rather than null when no value was set.
     */
    private int decimaisUN;
    private Long idPedidoCompra;
    private Long idRequisicaoCompra;
    private int nrItem;
    private String descricaoVariacoes;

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

    /**
     * Stores the reference as given; BigDecimal is immutable, so code outside this class cannot
     * later change the stored quantity through that reference.
     */
    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public StatusRequisicaoCompraItem getStatusItem() {
        return statusItem;
    }

    public void setStatusItem(StatusRequisicaoCompraItem valor) {
        statusItem = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getEstadoFornecedor() {
        return estadoFornecedor;
    }

    public void setEstadoFornecedor(String valor) {
        estadoFornecedor = valor;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public Long getIdPedidoCompraItem() {
        return idPedidoCompraItem;
    }

    public void setIdPedidoCompraItem(Long valor) {
        idPedidoCompraItem = valor;
    }

    public Long getIdProdutoCotacao() {
        return idProdutoCotacao;
    }

    public void setIdProdutoCotacao(Long valor) {
        idProdutoCotacao = valor;
    }

    public Long getIdRequisicaoTransferenciaItem() {
        return idRequisicaoTransferenciaItem;
    }

    public void setIdRequisicaoTransferenciaItem(Long valor) {
        idRequisicaoTransferenciaItem = valor;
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

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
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

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public int getDecimaisUN() {
        return decimaisUN;
    }

    public void setIdPedidoCompra(Long valor) {
        idPedidoCompra = valor;
    }

    public Long getIdRequisicaoCompra() {
        return idRequisicaoCompra;
    }

    public void setIdRequisicaoCompra(Long valor) {
        idRequisicaoCompra = valor;
    }

    public void setNrItem(int valor) {
        nrItem = valor;
    }

    public void setDescricaoVariacoes(String valor) {
        descricaoVariacoes = valor;
    }

    public Long getIdPedidoCompra() {
        return idPedidoCompra;
    }

    public boolean isSelecionado() {
        return selecionado;
    }
}
