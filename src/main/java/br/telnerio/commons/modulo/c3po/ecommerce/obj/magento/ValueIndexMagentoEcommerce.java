package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public class ValueIndexMagentoEcommerce {
}
