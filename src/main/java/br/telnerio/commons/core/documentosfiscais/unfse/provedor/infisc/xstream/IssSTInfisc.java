package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class IssSTInfisc {

    private Object PISSST;
    private Object VBCST;
    private Object VISSST;
    private Object VRedBCST;

    public void setpISSST(Object value) {
        this.PISSST = value;
    }

    public void setvBCST(Object value) {
        this.VBCST = value;
    }

    public void setvISSST(Object value) {
        this.VISSST = value;
    }

    public void setvRedBCST(Object value) {
        this.VRedBCST = value;
    }
}
