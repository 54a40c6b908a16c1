package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TomadaPrecoPedidoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPedidoCompra;

    public TomadaPrecoPedidoCompra() {
    }

    public TomadaPrecoPedidoCompra(Long valor1, Long valor2, Long valor3) {
        this.idPedidoCompra = valor1;
        // TODO p10 ctor valor2
        // TODO p10 ctor valor3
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
