package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

public class OrderItem {
}
