package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre;

public enum StatusPagamentoPedidoMercadoLivre {
    PAID,
    CANCELLED,
    INVALID,
    PENDING_CANCEL,
    PARTIALLY_PAID;
}
