package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

public class ConsultaPedidoMagazordEcommerce {
}
