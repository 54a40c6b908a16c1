package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class IBSCBSTributacaoRegular {

    private Object cst;
    private String cClassTribReg;

    public void setCst(Object value) {
        this.cst = value;
    }

    public void setcClassTribReg(String value) {
        this.cClassTribReg = value;
    }
}
