package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto;

public class AtualizarProdutoNuvemShopEcommerce {
}
