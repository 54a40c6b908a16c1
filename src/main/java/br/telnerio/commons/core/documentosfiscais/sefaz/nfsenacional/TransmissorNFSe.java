package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

public interface TransmissorNFSe {

}
