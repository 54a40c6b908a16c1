package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

/**
 * Documento da NFS-e (padrão nacional): as informações da nota, que envolvem a DPS assinada.
 */
public class NFSe {

    private InfNFSe infNFSe;

    public NFSe() {
    }

    public NFSe(InfNFSe infNFSe) {
        this.infNFSe = infNFSe;
    }

    public InfNFSe getInfNFSe() {
        return infNFSe;
    }

    public void setInfNFSe(InfNFSe infNFSe) {
        this.infNFSe = infNFSe;
    }
}
