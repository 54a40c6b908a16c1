package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.estoque;

public class RequisicaoEstoqueProdutoMagentoEcommerce {
}
