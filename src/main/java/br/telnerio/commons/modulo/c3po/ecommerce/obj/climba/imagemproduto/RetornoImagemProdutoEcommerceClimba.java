package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.imagemproduto;

public class RetornoImagemProdutoEcommerceClimba {
}
