package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

public interface PedidoEcommerce {
}
