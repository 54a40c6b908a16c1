package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public enum StatusPedidoMagentoEcommerce {
    INATIVO,
    ATIVO;
}
