package br.telnerio.commons.core.carteiradigital;

public class StatusPedidoCarteiraDigital {
}
