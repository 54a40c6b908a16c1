/*
 * Result of criarPedido: the order id for later status and cancel calls, the QR code text and the
 * PIX provider, each an empty string when the reply lacks it.
 */
package br.telnerio.commons.core.carteiradigital.shipay.model.response;

public class PedidoShipayResponse {

    private String id;
    private String qrCodeText;
    private String provedorPix;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
    }

    public String getProvedorPix() {
        return provedorPix;
    }

    public void setProvedorPix(String provedorPix) {
        this.provedorPix = provedorPix;
    }
}
