/*
 * Links a supplier quote (idTomadaPreco) to a purchase order (idPedidoCompra) and an idFilial. The
 * three-argument constructor fills these ids and leaves the record's own id null until setId.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TomadaPrecoPedidoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPedidoCompra;
    private Long idTomadaPreco;
    private Long idFilial;

    public TomadaPrecoPedidoCompra() {
    }

    /**
     * The argument order is quote, order, filial. Swapping the first two still compiles because
     * both are Long.
     */
    public TomadaPrecoPedidoCompra(Long idTomadaPreco, Long idPedidoCompra, Long idFilial) {
        this.idTomadaPreco = idTomadaPreco;
        this.idPedidoCompra = idPedidoCompra;
        this.idFilial = idFilial;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPedidoCompra() {
        return idPedidoCompra;
    }
}
