package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.extensao;

public class ExtensaoAtributoMagentoEcommerce {
}
