/*
 * Pix QR code data holding a key and the QR code string. It is used both in BolecodeItauRequest
 * and as qrCodePix in DataItau and DadosBoletoItau.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class DadosQrCodeItau {

    private String chave;
    private String qrCode;

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Leaves both chave and qrCode null.
     */
    public DadosQrCodeItau() {
    }

    /**
     * Sets only chave, so qrCode stays null until something calls setQrCode.
     */
    public DadosQrCodeItau(String chave) {
        this.chave = chave;
    }
}
