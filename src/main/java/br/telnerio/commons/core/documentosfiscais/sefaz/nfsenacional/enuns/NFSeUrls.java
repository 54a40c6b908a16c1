package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * Keys for the three service operations: protocol lookup, transmission and event submission.
 */
public enum NFSeUrls {

    CONSULTAR_PROTOCOLO_TRANSMISSAO, TRANSMISSAO, TRANSMITIR_EVENTO;
}
