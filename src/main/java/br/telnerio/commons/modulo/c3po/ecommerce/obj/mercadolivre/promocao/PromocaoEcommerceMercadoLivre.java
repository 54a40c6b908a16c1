package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao;

public class PromocaoEcommerceMercadoLivre {
}
