package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class IBSCBSValores {

    private IBSCBSTributos trib;

    public void setTrib(IBSCBSTributos value) {
        this.trib = value;
    }
}
