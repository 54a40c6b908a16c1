package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

public class AtributoProdutoMagentoEcommerce {
}
