package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.cliente;

public class ClienteMagentoEcommerce {
}
