package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria;

public class ValorCategoriaCommerceNuvemShopEcommerce {
}
