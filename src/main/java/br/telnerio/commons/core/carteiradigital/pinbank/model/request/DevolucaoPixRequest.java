package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

import br.telnerio.commons.core.sistema.Sessao;

public class DevolucaoPixRequest {

    private String parametro2;
    private double parametro1;
    private Sessao sessao;

    public DevolucaoPixRequest() {
    }

    public DevolucaoPixRequest(double valor1, String valor2) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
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

    public String getParametro2() {
        return parametro2;
    }
}
