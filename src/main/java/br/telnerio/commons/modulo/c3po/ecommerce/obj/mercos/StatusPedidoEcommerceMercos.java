package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos;

public enum StatusPedidoEcommerceMercos {
    PEDIDO,
    CANCELADO;
}
