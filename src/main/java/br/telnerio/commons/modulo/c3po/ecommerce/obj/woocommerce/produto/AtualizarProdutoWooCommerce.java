package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.produto;

public class AtualizarProdutoWooCommerce {
}
