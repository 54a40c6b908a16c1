package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.cliente;

public class ClientePedidoCommerceNuvemShopEcommerce {
}
