package br.telnerio.commons.core.mercadopago.pagamentos;

public class ListaPOSMercadoPago {

    private ClientMPPagamento parametro1;

    public ListaPOSMercadoPago() {
    }

    public ListaPOSMercadoPago(ClientMPPagamento valor1) {
        this.parametro1 = valor1;
    }

    public ClientMPPagamento getParametro1() {
        return parametro1;
    }
}
