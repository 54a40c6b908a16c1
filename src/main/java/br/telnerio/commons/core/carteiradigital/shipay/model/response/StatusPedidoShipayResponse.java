package br.telnerio.commons.core.carteiradigital.shipay.model.response;

public class StatusPedidoShipayResponse {
}
