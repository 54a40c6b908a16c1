package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

public enum StatusPedidoCommerceHub2bEcommerce {
    CANCELADO,
    PENDENTE,
    ENTREGUE,
    APROVADO,
    FATURADO,
    COMPLETADO,
    ENVIADO;
}
