package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public class VariacaoAtributoEcommerceWooCommerce {
}
