package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

public enum TempoGarantiaMercadoLivre {
    DIAS;
}
