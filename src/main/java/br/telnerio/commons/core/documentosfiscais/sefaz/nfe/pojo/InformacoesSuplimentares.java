package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class InformacoesSuplimentares {

    private String qrCode;
    private String urlChave;

    public String getQrCode() {
        return qrCode;
    }

    public String getUrlChave() {
        return urlChave;
    }

    public void setQrCode(String value) {
        this.qrCode = value;
    }

    public void setUrlChave(String value) {
        this.urlChave = value;
    }
}
