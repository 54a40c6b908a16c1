package br.telnerio.commons.core.integracaomercafacil.model.request;

public class TransactionConfirmRequest {

    private Object parametro1;

    public TransactionConfirmRequest() {
    }

    public TransactionConfirmRequest(Object valor1) {
        this.parametro1 = valor1;
    }

    public Object getParametro1() {
        return parametro1;
    }
}
