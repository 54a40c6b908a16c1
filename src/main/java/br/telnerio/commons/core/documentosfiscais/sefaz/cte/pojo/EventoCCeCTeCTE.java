package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class EventoCCeCTeCTE {

    private String informacoesCorrecao;
    private String condicaoUso;

    public String getInformacoesCorrecao() {
        return informacoesCorrecao;
    }

    public String getCondicaoUso() {
        return condicaoUso;
    }
}
