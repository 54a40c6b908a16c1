package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class IBSCBSTributos {

    private IBSCBSGrupo gIBSCBS;

    public void setgIBSCBS(IBSCBSGrupo value) {
        this.gIBSCBS = value;
    }
}
