package br.telnerio.commons.core.carteiradigital.pinbank.model.response;

public class ConsultarQrCodeResponse {

    private String dadosNotificacao;

    public String getDadosNotificacao() {
        return dadosNotificacao;
    }

    public void setDadosNotificacao(String dadosNotificacao) {
        this.dadosNotificacao = dadosNotificacao;
    }
}
