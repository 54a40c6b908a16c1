package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.request;

public class DPSRequest {
    // TODO-GEN ctor(?)
}
