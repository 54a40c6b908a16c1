package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

/**
 * Pedido como lido da API de um ecommerce; cada integração tem sua implementação.
 */
public interface PedidoEcommerce {
}
