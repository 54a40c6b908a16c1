/*
 * Answer option deserialized from a Mercafacil message, with unknown fields ignored. It holds a
 * button label, a tag that identifies the choice, and the text and QR code of the next screen.
 * When inputNextWindow is true, the next screen asks for a value, which is later sent back
 * together with the tag.
 */
package br.telnerio.commons.core.integracaomercafacil.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Resposta possível a uma mensagem da Mercafacil: o botão, se pede um dado na próxima tela, o texto e o QR Code
 * dela, e a tag que identifica a resposta.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseMessageMercaFacil {

    private String button;
    /**
     * Primitive boolean, so the value reads as false when the JSON omits it.
     */
    private boolean inputNextWindow;
    private QrCodeMercaFacil qrCode;
    private String textNextWindow;
    private String tag;

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public boolean isInputNextWindow() {
        return inputNextWindow;
    }

    public void setInputNextWindow(boolean inputNextWindow) {
        this.inputNextWindow = inputNextWindow;
    }

    public QrCodeMercaFacil getQrCode() {
        return qrCode;
    }

    public void setQrCode(QrCodeMercaFacil qrCode) {
        this.qrCode = qrCode;
    }

    public String getTextNextWindow() {
        return textNextWindow;
    }

    public void setTextNextWindow(String textNextWindow) {
        this.textNextWindow = textNextWindow;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
