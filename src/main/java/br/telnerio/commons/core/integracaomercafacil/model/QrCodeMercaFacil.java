package br.telnerio.commons.core.integracaomercafacil.model;

public class QrCodeMercaFacil {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
