package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido;

public class RetornoPedidoEcommerceConectaVenda {
}
