package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao;

public class ProdutoGradeMercosEcommerce {
}
