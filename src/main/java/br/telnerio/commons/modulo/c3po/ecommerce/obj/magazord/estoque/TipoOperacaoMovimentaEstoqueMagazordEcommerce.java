package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque;

public enum TipoOperacaoMovimentaEstoqueMagazordEcommerce {
    AJUSTE;
}
