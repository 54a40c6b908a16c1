package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class IBSCBSTributacaoRegular {

    private String cst;
    private String cClassTribReg;

    public void setCst(String value) {
        this.cst = value;
    }

    public void setcClassTribReg(String value) {
        this.cClassTribReg = value;
    }
}
