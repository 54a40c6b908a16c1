package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class PrestadorInfisc {

    private Object CNPJ;
    private EnderecoPrestadorInfisc End;
    private Object Fone;
    private Object IE;
    private Object IM;
    private Object RegimeTrib;
    private Object XEmail;
    private Object XFant;
    private Object XNome;
    private Object XSite;

    public void setCNPJ(Object value) {
        this.CNPJ = value;
    }

    public void setEnd(EnderecoPrestadorInfisc value) {
        this.End = value;
    }

    public void setFone(Object value) {
        this.Fone = value;
    }

    public void setIE(Object value) {
        this.IE = value;
    }

    public void setIM(Object value) {
        this.IM = value;
    }

    public void setRegimeTrib(Object value) {
        this.RegimeTrib = value;
    }

    public void setxEmail(Object value) {
        this.XEmail = value;
    }

    public void setxFant(Object value) {
        this.XFant = value;
    }

    public void setxNome(Object value) {
        this.XNome = value;
    }

    public void setxSite(Object value) {
        this.XSite = value;
    }
}
