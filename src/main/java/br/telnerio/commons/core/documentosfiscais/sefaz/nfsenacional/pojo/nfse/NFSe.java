package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class NFSe {

    private InfNFSe infNFSe;

    public InfNFSe getInfNFSe() {
        return infNFSe;
    }
}
