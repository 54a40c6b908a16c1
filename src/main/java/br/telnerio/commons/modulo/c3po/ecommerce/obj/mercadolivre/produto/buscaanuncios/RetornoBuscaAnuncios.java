package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.buscaanuncios;

public class RetornoBuscaAnuncios {
}
