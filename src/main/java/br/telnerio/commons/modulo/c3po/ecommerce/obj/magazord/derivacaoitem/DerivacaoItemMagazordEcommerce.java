package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem;

public class DerivacaoItemMagazordEcommerce {
}
