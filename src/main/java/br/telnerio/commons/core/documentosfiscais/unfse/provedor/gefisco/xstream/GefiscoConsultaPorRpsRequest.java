package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import java.time.LocalDate;

public class GefiscoConsultaPorRpsRequest {

    private Object ICMC;
    private Integer IRPS;
    private Object SCPFCNPJ;
    private Object SLogin;
    private Object SSenha;
    private LocalDate DDataRecibo;

    public void setiCMC(Object value) {
        this.ICMC = value;
    }

    public void setiRPS(Integer value) {
        this.IRPS = value;
    }

    public void setsCPFCNPJ(Object value) {
        this.SCPFCNPJ = value;
    }

    public void setsLogin(Object value) {
        this.SLogin = value;
    }

    public void setsSenha(Object value) {
        this.SSenha = value;
    }

    public void setdDataRecibo(LocalDate value) {
        this.DDataRecibo = value;
    }
}
