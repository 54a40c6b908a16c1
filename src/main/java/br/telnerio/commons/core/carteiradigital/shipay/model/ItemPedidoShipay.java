package br.telnerio.commons.core.carteiradigital.shipay.model;

public class ItemPedidoShipay {
}
