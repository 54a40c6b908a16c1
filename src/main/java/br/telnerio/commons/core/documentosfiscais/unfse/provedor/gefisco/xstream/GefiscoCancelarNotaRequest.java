package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

public class GefiscoCancelarNotaRequest {

    private Object ICMC;
    private Object SLogin;
    private Object SSenha;
    private GefiscoTCancelamentoNota TCancelamentoNota;

    public void setiCMC(Object value) {
        this.ICMC = value;
    }

    public void setsLogin(Object value) {
        this.SLogin = value;
    }

    public void setsSenha(Object value) {
        this.SSenha = value;
    }

    public void settCancelamentoNota(GefiscoTCancelamentoNota value) {
        this.TCancelamentoNota = value;
    }
}
