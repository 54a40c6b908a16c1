package br.telnerio.commons.core.integracaomercafacil.model;

public class ResponseMessageMercaFacil {

    private String button;
    private boolean inputNextWindow;
    private String qrCode;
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

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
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
