/*
 * Request carrying only a Pinbank QR code id, settable through the constructor or the setter; the
 * no-arg constructor leaves the id null, while ClientPinbankManager.consultarQrCode itself takes a
 * bare id.
 */
package br.telnerio.commons.core.carteiradigital.pinbank.model.request;

import br.telnerio.commons.core.sistema.StatelessRequest;

/**
 * Consulta da situação de um QR Code PIX da Pinbank (pago, pendente ...).
 */
public class ConsultarQrCodeRequest extends StatelessRequest {

    private Long pinbankQrCodeId;

    public ConsultarQrCodeRequest() {
    }

    public ConsultarQrCodeRequest(Long pinbankQrCodeId) {
        this.pinbankQrCodeId = pinbankQrCodeId;
    }

    public Long getPinbankQrCodeId() {
        return pinbankQrCodeId;
    }

    public void setPinbankQrCodeId(Long pinbankQrCodeId) {
        this.pinbankQrCodeId = pinbankQrCodeId;
    }
}
