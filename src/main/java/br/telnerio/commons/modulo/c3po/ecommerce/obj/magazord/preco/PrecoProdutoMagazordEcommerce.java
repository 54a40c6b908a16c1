package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.preco;

public class PrecoProdutoMagazordEcommerce {
}
