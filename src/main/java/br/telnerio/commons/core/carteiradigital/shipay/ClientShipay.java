package br.telnerio.commons.core.carteiradigital.shipay;

public class ClientShipay {
}
