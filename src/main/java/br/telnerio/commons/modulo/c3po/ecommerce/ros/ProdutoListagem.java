package br.telnerio.commons.modulo.c3po.ecommerce.ros;

public class ProdutoListagem {
}
