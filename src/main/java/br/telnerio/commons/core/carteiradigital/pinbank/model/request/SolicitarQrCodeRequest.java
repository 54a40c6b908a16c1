package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

public class SolicitarQrCodeRequest {
}
