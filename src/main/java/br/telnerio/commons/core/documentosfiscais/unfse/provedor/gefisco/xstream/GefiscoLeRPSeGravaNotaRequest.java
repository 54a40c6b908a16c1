package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

public class GefiscoLeRPSeGravaNotaRequest {

    private Object ICMC;
    private Object SLogin;
    private Object SSenha;
    private GefiscoTNota TNota;

    public void setiCMC(Object value) {
        this.ICMC = value;
    }

    public void setsLogin(Object value) {
        this.SLogin = value;
    }

    public void setsSenha(Object value) {
        this.SSenha = value;
    }

    public void settNota(GefiscoTNota value) {
        this.TNota = value;
    }
}
