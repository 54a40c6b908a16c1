/*
 * Pairs a PedidoItem with its Produto and a saldo for processing, copying the item's own id and
 * its order id (from getIddav) into plain fields.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PedidoItemProcessamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPedidoItem;
    private BigDecimal saldo;
    private PedidoItem item;
    private Long idPedido;
    private Produto produto;

    public PedidoItemProcessamento() {
    }

    public PedidoItemProcessamento(PedidoItem item, Produto produto) {
        this.item = item;
        this.produto = produto;
        // The ids are copied once here; a null item leaves both null, and later changes to the
        // item's ids are not reflected in this object.
        this.idPedidoItem = item == null ? null : item.getId();
        this.idPedido = item == null ? null : item.getIddav();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPedidoItem() {
        return idPedidoItem;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public PedidoItem getItem() {
        return item;
    }

    public Long getIdPedido() {
        return idPedido;
    }
}
