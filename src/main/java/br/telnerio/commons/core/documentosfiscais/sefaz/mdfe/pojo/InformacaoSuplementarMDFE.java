package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoSuplementarMDFE {

    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String value) {
        this.qrCode = value;
    }
}
