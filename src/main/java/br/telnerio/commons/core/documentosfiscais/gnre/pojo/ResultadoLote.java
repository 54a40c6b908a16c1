package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class ResultadoLote {

    private Object situacaoProcessamentoLote;
    private String resultado;

    public Object getSituacaoProcessamentoLote() {
        return situacaoProcessamentoLote;
    }

    public String getResultado() {
        return resultado;
    }
}
