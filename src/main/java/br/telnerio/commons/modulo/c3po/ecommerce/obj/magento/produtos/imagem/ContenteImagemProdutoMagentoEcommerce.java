package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem;

public class ContenteImagemProdutoMagentoEcommerce {
}
