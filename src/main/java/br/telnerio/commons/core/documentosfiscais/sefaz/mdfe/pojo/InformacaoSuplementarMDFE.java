/*
 * Maps the infMDFeSupl group of an MDF-e, which carries only the qrCodMDFe text;
 * ManifestoDocumentoXML holds it beside infMDFe.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infMDFeSupl")
public class InformacaoSuplementarMDFE {

    @XStreamAlias("qrCodMDFe")
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String value) {
        this.qrCode = value;
    }
}
