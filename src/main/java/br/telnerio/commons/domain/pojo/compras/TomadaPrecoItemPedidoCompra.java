/*
 * Links one quote line (idTomadaPrecoItem) to one purchase order line (idPedidoCompraItem). The
 * two-argument constructor fills both ids and leaves the record's own id null until setId.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TomadaPrecoItemPedidoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idTomadaPrecoItem;
    private Long idPedidoCompraItem;

    public TomadaPrecoItemPedidoCompra() {
    }

    /**
     * Neither argument is checked, so either id may be stored as null.
     */
    public TomadaPrecoItemPedidoCompra(Long idTomadaPrecoItem, Long idPedidoCompraItem) {
        this.idTomadaPrecoItem = idTomadaPrecoItem;
        this.idPedidoCompraItem = idPedidoCompraItem;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdTomadaPrecoItem() {
        return idTomadaPrecoItem;
    }
}
