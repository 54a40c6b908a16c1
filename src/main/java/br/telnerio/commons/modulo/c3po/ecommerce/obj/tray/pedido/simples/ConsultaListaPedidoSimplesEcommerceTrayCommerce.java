package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.simples;

public class ConsultaListaPedidoSimplesEcommerceTrayCommerce {
}
