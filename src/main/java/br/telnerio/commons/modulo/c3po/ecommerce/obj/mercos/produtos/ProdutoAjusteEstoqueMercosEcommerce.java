package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos;

public class ProdutoAjusteEstoqueMercosEcommerce {
}
