package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

public enum DestinatarioServicoNFSe {

    PROPRIO;
}
