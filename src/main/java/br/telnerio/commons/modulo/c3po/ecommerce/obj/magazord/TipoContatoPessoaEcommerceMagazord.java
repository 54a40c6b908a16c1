package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord;

public enum TipoContatoPessoaEcommerceMagazord {
    PRINCIPAL,
    CELULAR;
}
