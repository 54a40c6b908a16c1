package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoViagemMDFE {

    private String numeroReferencia;
    private String quantidade;

    public void setNumeroReferencia(String value) {
        this.numeroReferencia = value;
    }

    public void setQuantidade(String value) {
        this.quantidade = value;
    }
}
