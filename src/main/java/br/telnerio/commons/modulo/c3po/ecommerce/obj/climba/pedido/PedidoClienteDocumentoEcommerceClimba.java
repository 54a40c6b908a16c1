package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

public class PedidoClienteDocumentoEcommerceClimba {
}
