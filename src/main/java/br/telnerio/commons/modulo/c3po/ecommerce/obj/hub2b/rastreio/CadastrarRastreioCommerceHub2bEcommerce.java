package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.rastreio;

public class CadastrarRastreioCommerceHub2bEcommerce {
}
