package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

public class DevolucaoPixRequest {
}
