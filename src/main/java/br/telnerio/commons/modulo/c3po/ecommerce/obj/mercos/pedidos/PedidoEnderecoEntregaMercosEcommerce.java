package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

public class PedidoEnderecoEntregaMercosEcommerce {
}
