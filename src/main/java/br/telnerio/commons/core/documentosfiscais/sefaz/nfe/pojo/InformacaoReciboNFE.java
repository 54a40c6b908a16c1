package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class InformacaoReciboNFE {

    private String recibo;

    public String getRecibo() {
        return recibo;
    }
}
