package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao;

public class ValorVariacaoCommerceNuvemShopEcommerce {
}
