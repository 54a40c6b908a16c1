package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

public class FinalizarQrCodeRequest {

    private Long parametro1;

    public FinalizarQrCodeRequest() {
    }

    public FinalizarQrCodeRequest(Long valor1) {
        this.parametro1 = valor1;
    }

    public Long getParametro1() {
        return parametro1;
    }
}
