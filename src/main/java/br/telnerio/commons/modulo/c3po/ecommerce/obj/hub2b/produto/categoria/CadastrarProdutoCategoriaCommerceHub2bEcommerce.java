package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.categoria;

public class CadastrarProdutoCategoriaCommerceHub2bEcommerce {
}
