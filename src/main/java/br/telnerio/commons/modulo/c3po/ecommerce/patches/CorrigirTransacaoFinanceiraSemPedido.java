package br.telnerio.commons.modulo.c3po.ecommerce.patches;

public class CorrigirTransacaoFinanceiraSemPedido {
}
