/*
 * Carries the QR code text of the CT-e in the infCTeSupl group, written and read as the element
 * qrCodCTe.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infCTeSupl")
public class InformacaoSuplementarCTe {

    @XStreamAlias("qrCodCTe")
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String value) {
        this.qrCode = value;
    }
}
