package br.telnerio.commons.core.sistema;

public class StatelessRequest {

    private Sessao parametro1;
    private String readTimeout;
    private String sessao;

    public StatelessRequest() {
    }

    public StatelessRequest(Sessao valor1) {
        this.parametro1 = valor1;
    }

    public String getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(String readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getSessao() {
        return sessao;
    }

    public void setSessao(String sessao) {
        this.sessao = sessao;
    }

    public Sessao getParametro1() {
        return parametro1;
    }
}
