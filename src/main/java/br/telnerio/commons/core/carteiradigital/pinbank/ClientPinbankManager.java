package br.telnerio.commons.core.carteiradigital.pinbank;

public class ClientPinbankManager {
}
