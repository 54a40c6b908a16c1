package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

public class AtualizarRastreioPedidoEcommerceTrayCommerce {
}
