package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.atualizacao;

public class AtualizarVariacaoProdutoMercadoLivre {
}
