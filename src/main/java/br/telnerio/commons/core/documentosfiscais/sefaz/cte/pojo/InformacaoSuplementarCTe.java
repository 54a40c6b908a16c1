package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoSuplementarCTe {

    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String value) {
        this.qrCode = value;
    }
}
