package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

public class ConsultarQrCodeRequest {

    private Long parametro1;

    public ConsultarQrCodeRequest() {
    }

    public ConsultarQrCodeRequest(Long valor1) {
        this.parametro1 = valor1;
    }

    public Long getParametro1() {
        return parametro1;
    }
}
