package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

public enum ModoShippingMercadoLivre {
    NAO_ESPECIFICADO,
    ME1,
    CUSTOMIZADO,
    ME2;
}
