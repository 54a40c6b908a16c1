package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.erro;

public class ErroMagendoEcommerce {
}
