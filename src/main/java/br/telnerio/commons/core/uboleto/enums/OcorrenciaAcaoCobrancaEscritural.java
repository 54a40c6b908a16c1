package br.telnerio.commons.core.uboleto.enums;

public class OcorrenciaAcaoCobrancaEscritural {

    private String acao;

    public String getAcao() {
        return acao;
    }

    public void setAcao(String acao) {
        this.acao = acao;
    }
}
