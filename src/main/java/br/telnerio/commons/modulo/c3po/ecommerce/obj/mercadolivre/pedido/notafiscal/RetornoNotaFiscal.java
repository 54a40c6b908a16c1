package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.notafiscal;

public class RetornoNotaFiscal {
}
