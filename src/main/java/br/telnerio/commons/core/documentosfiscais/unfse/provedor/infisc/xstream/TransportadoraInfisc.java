package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class TransportadoraInfisc {

    private Object CMunTrans;
    private String CPaisTrans;
    private Object VTipoFreteTrans;
    private Object XCpfCnpjTrans;
    private Object XEndTrans;
    private Object XInscEstTrans;
    private Object XMunTrans;
    private Object XNomeTrans;
    private String XPaisTrans;
    private Object XPlacaTrans;
    private Object XUfTrans;

    public void setcMunTrans(Object value) {
        this.CMunTrans = value;
    }

    public void setcPaisTrans(String value) {
        this.CPaisTrans = value;
    }

    public void setvTipoFreteTrans(Object value) {
        this.VTipoFreteTrans = value;
    }

    public void setxCpfCnpjTrans(Object value) {
        this.XCpfCnpjTrans = value;
    }

    public void setxEndTrans(Object value) {
        this.XEndTrans = value;
    }

    public void setxInscEstTrans(Object value) {
        this.XInscEstTrans = value;
    }

    public void setxMunTrans(Object value) {
        this.XMunTrans = value;
    }

    public void setxNomeTrans(Object value) {
        this.XNomeTrans = value;
    }

    public void setxPaisTrans(String value) {
        this.XPaisTrans = value;
    }

    public void setxPlacaTrans(Object value) {
        this.XPlacaTrans = value;
    }

    public void setxUfTrans(Object value) {
        this.XUfTrans = value;
    }
}
