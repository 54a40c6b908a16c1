package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce.variacao;

public class AtualizarListaVariacaoProdutoWooCommerce {
}
