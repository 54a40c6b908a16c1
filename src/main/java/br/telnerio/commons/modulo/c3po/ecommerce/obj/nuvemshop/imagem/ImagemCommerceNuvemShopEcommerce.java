package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem;

public class ImagemCommerceNuvemShopEcommerce {
}
