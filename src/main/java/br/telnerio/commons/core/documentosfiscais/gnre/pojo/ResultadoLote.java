package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class ResultadoLote {

    private Object situacaoProcessamentoLote;
    private R resultado;

    public Object getSituacaoProcessamentoLote() {
        return situacaoProcessamentoLote;
    }

    public R getResultado() {
        return resultado;
    }
}
