package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos;

public class ProdutoMagazordEcommerce {
}
