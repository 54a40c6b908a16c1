package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto;

public enum ProdutoDisponibilidadeEcommerceTrayEcommerce {
    INDISPONIVEL,
    DISPONIVEL;
}
