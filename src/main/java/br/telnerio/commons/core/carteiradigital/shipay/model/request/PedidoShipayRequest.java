package br.telnerio.commons.core.carteiradigital.shipay.model.request;

public class PedidoShipayRequest {
}
