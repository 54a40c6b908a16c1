package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria;

public class RequisicaoCategoriaProdutoMagentoEcommerce {
}
