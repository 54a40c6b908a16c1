package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre;

public class AccessTokenMercadoLivre {
}
