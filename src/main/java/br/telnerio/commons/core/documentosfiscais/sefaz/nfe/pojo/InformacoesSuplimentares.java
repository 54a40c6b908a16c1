/*
 * Carries the supplementary NF-e data that NfeXML nests as infNFeSupl: the QR code text and the
 * key lookup URL, both read and written by XStream as plain text elements.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacoesSuplimentares {

    @XStreamAlias("qrCode")
    private String qrCode;
    @XStreamAlias("urlChave")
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
