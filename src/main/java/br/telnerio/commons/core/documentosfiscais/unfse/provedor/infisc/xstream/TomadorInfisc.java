package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class TomadorInfisc {

    private Object CNPJ;
    private Object XNome;
    private String CPF;
    private EnderecoTomadorInfisc Ender;
    private Object Fone;
    private Object Fone2;
    private Object IE;
    private Object IM;
    private Object IME;
    private Object XEmail;

    public void setCNPJ(Object value) {
        this.CNPJ = value;
    }

    public void setxNome(Object value) {
        this.XNome = value;
    }

    public void setCPF(String value) {
        this.CPF = value;
    }

    public void setEnder(EnderecoTomadorInfisc value) {
        this.Ender = value;
    }

    public void setFone(Object value) {
        this.Fone = value;
    }

    public void setFone2(Object value) {
        this.Fone2 = value;
    }

    public void setIE(Object value) {
        this.IE = value;
    }

    public void setIM(Object value) {
        this.IM = value;
    }

    public void setIME(Object value) {
        this.IME = value;
    }

    public void setxEmail(Object value) {
        this.XEmail = value;
    }
}
