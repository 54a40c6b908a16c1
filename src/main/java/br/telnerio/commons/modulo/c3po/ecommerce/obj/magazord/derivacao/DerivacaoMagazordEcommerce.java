package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao;

public class DerivacaoMagazordEcommerce {
}
