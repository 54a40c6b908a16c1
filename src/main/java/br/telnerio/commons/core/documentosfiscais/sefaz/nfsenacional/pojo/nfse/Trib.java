package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class Trib {

    private TribMun tribMun;

    public TribMun getTribMun() {
        return tribMun;
    }

    public void setTribMun(TribMun value) {
        this.tribMun = value;
    }
}
