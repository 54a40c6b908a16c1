package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega;

public class State {
}
