package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.tipopedido;

public class TipoPedidoEcommerceMercos {
}
