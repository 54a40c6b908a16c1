package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class ResultadoLote {

    private SituacaoGnre situacaoProcessamentoLote;
    private Object resultado;

    public SituacaoGnre getSituacaoProcessamentoLote() {
        return situacaoProcessamentoLote;
    }

    public Object getResultado() {
        return resultado;
    }
}
