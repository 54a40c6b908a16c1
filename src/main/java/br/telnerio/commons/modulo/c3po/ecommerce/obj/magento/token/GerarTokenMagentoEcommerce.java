package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.token;

public class GerarTokenMagentoEcommerce {
}
