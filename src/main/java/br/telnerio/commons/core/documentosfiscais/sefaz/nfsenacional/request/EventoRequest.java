package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.request;

public class EventoRequest {
    // TODO-GEN ctor(?)
}
