package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.nota;

public class CadastrarNotaCommerceHub2bEcommerce {
}
