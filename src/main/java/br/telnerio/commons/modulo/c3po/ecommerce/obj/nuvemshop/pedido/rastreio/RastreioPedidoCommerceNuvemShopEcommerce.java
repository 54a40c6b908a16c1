package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.rastreio;

public class RastreioPedidoCommerceNuvemShopEcommerce {
}
