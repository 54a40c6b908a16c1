package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.token;

public class TokenRetornoCommerceHub2bEcommerce {
}
