package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public enum TipoProdutoCommerceHub2bEcommerce {
    SIMPLES,
    VARIACAO,
    PRODUTO_PAI;
}
