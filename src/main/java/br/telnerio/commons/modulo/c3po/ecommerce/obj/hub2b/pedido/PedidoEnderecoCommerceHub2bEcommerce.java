package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido;

public class PedidoEnderecoCommerceHub2bEcommerce {
}
