package br.telnerio.commons.core.mercadopago.pagamentos;

public class MPErros {

    private String exception;

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
