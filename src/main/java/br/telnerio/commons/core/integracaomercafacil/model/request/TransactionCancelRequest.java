package br.telnerio.commons.core.integracaomercafacil.model.request;

public class TransactionCancelRequest {

    private Object parametro1;

    public TransactionCancelRequest() {
    }

    public TransactionCancelRequest(Object valor1) {
        this.parametro1 = valor1;
    }

    public Object getParametro1() {
        return parametro1;
    }
}
