/*
 * Carries the amount to return and the payment identifier that ClientPinbankManager.devolucaoPix
 * sends, together with the session it reads through the inherited getSessao.
 */
package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

import br.telnerio.commons.core.sistema.StatelessRequest;

/**
 * Devolução (total ou parcial) de um PIX recebido pela Pinbank, pelo identificador fim a fim do pagamento.
 */
public class DevolucaoPixRequest extends StatelessRequest {

    /**
     * In whole currency units; devolucaoPix converts it to cents, so 10.5 is sent as 1050.
     */
    private double valor;
    private String identificador;

    public DevolucaoPixRequest() {
    }

    public DevolucaoPixRequest(double valor, String identificador) {
        this.valor = valor;
        this.identificador = identificador;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }
}
