/*
 * Parsed from the QR code request reply: the id to pass later to the consult and finalize calls,
 * and the text the payer's QR code is built from.
 */
package br.telnerio.commons.core.carteiradigital.pinbank.model.response;

public class SolicitarQrCodeResponse {

    private Long pinbankQrCodeId;
    private String textoQrCode;

    public Long getPinbankQrCodeId() {
        return pinbankQrCodeId;
    }

    public void setPinbankQrCodeId(Long pinbankQrCodeId) {
        this.pinbankQrCodeId = pinbankQrCodeId;
    }

    public String getTextoQrCode() {
        return textoQrCode;
    }

    public void setTextoQrCode(String textoQrCode) {
        this.textoQrCode = textoQrCode;
    }
}
