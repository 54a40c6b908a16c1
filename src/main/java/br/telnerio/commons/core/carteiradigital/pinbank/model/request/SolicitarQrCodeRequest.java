/*
 * Carries the amount for a new QR code; solicitarQrCode reads it together with the inherited
 * session and sends it in cents.
 */
package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

import br.telnerio.commons.core.sistema.StatelessRequest;

/**
 * Pedido de um QR Code PIX da Pinbank para receber o valor informado.
 */
public class SolicitarQrCodeRequest extends StatelessRequest {

    /**
     * Defaults to 0 with the no-arg constructor.
     */
    private double valor;

    public SolicitarQrCodeRequest() {
    }

    public SolicitarQrCodeRequest(double valor) {
        this.valor = valor;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
