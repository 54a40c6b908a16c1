package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InfNFSe;

public class NfseTinus {

    private InfNFSe InfNFSe;

    public InfNFSe getInfNFSe() {
        return InfNFSe;
    }
}
