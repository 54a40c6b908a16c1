/*
 * Holds the id of the Pinbank QR code to close; ClientPinbankManager.finalizarQrCode takes the id
 * and the session as separate arguments instead of this object.
 */
package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

import br.telnerio.commons.core.sistema.StatelessRequest;

/**
 * Encerramento de um QR Code PIX da Pinbank depois do recebimento.
 */
public class FinalizarQrCodeRequest extends StatelessRequest {

    /**
     * Null when built with the no-arg constructor and not yet set.
     */
    private Long pinbankQrCodeId;

    public FinalizarQrCodeRequest() {
    }

    public FinalizarQrCodeRequest(Long pinbankQrCodeId) {
        this.pinbankQrCodeId = pinbankQrCodeId;
    }

    public Long getPinbankQrCodeId() {
        return pinbankQrCodeId;
    }

    public void setPinbankQrCodeId(Long pinbankQrCodeId) {
        this.pinbankQrCodeId = pinbankQrCodeId;
    }
}
