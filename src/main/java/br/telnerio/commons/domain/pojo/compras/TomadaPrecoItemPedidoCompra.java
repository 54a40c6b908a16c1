package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TomadaPrecoItemPedidoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idTomadaPrecoItem;

    public TomadaPrecoItemPedidoCompra() {
    }

    public TomadaPrecoItemPedidoCompra(Long valor1, Long valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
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
