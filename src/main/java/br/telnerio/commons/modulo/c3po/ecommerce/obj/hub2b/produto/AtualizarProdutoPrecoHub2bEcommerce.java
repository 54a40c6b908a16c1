package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public class AtualizarProdutoPrecoHub2bEcommerce {
}
