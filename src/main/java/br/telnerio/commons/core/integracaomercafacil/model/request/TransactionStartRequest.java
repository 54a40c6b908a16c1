package br.telnerio.commons.core.integracaomercafacil.model.request;

public class TransactionStartRequest {

    private Object parametro2;
    private String parametro1;

    public TransactionStartRequest() {
    }

    public TransactionStartRequest(String valor1, Object valor2) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
    }

    public String getParametro1() {
        return parametro1;
    }

    public Object getParametro2() {
        return parametro2;
    }
}
