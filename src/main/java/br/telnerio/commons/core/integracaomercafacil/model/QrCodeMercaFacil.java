/*
 * Wraps the single url field of a QR code object found in Mercafacil messages and in their
 * answers; other JSON fields are ignored.
 */
package br.telnerio.commons.core.integracaomercafacil.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * QR Code que a Mercafacil pede para mostrar ao cliente (o endereço).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QrCodeMercaFacil {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
