package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public enum StatusPedidoEcommerceWooCommerce {
    CANCELADO,
    COMPLETO,
    PROCESSADO,
    DEVOLVIDO,
    FRACASSADO,
    LIXO;
}
