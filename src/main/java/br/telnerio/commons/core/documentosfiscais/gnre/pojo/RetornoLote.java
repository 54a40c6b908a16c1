package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class RetornoLote {

    private Object situacaoRecepcao;
    private Recibo recibo;

    public Object getSituacaoRecepcao() {
        return situacaoRecepcao;
    }

    public Recibo getRecibo() {
        return recibo;
    }
}
