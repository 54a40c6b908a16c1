package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca;

public class CobrancaInformacaoEnderecoMercadoLivre {
}
