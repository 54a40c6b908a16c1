package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido;

public enum StatusPagamentoPedidoEcommerceNuvemShopEcommerce {
    AUTORIZADO,
    PAGO,
    ABANDONADO,
    ANULADO,
    REEMBOLSADO;
}
