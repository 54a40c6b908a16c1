package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.condicaopagamento;

public class CondicaoPagamentoMercosEcommerce {
}
