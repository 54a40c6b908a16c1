package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class IBSCBSGrupo {

    private String cst;
    private String cClassTrib;
    private IBSCBSTributacaoRegular gTribRegular;
    private IBSCBSDiferimento gDif;

    public void setCst(String value) {
        this.cst = value;
    }

    public void setcClassTrib(String value) {
        this.cClassTrib = value;
    }

    public void setgTribRegular(IBSCBSTributacaoRegular value) {
        this.gTribRegular = value;
    }

    public void setgDif(IBSCBSDiferimento value) {
        this.gDif = value;
    }
}
