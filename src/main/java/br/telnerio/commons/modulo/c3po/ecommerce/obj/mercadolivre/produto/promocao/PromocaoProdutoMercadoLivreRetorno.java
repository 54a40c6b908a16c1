package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao;

public class PromocaoProdutoMercadoLivreRetorno {
}
