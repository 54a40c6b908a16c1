package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

/**
 * Produto como lido da API de um ecommerce; cada integração tem sua implementação.
 */
public interface ProdutoObjetoEcommerce {
}
