package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class EnderecoTomadorInfisc {

    private Object CEP;
    private Object CMun;
    private String CPais;
    private Object Nro;
    private Object UF;
    private Object XBairro;
    private Object XCpl;
    private Object XLgr;
    private Object XMun;
    private String XPais;

    public void setCEP(Object value) {
        this.CEP = value;
    }

    public void setcMun(Object value) {
        this.CMun = value;
    }

    public void setcPais(String value) {
        this.CPais = value;
    }

    public void setNro(Object value) {
        this.Nro = value;
    }

    public void setUF(Object value) {
        this.UF = value;
    }

    public void setxBairro(Object value) {
        this.XBairro = value;
    }

    public void setxCpl(Object value) {
        this.XCpl = value;
    }

    public void setxLgr(Object value) {
        this.XLgr = value;
    }

    public void setxMun(Object value) {
        this.XMun = value;
    }

    public void setxPais(String value) {
        this.XPais = value;
    }
}
