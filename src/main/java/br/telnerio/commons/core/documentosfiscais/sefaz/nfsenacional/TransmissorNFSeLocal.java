package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

public class TransmissorNFSeLocal {
}
