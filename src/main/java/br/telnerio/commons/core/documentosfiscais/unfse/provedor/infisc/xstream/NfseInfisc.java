package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class NfseInfisc {

    private InfNfseInfisc InfNFSe;

    public void setInfNFSe(InfNfseInfisc value) {
        this.InfNFSe = value;
    }
}
