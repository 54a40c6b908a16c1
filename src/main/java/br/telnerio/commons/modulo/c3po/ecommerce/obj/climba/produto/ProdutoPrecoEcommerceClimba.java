package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto;

public class ProdutoPrecoEcommerceClimba {
}
