package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.vendedor;

public class VendedorMercadoLivre {
}
