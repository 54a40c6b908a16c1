package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

import br.telnerio.commons.core.sistema.Sessao;

public class SolicitarQrCodeRequest {

    private double parametro1;
    private Sessao sessao;

    public SolicitarQrCodeRequest() {
    }

    public SolicitarQrCodeRequest(double valor1) {
        this.parametro1 = valor1;
    }

    public Sessao getSessao() {
        return sessao;
    }

    public void setSessao(Sessao sessao) {
        this.sessao = sessao;
    }

    public double getParametro1() {
        return parametro1;
    }
}
