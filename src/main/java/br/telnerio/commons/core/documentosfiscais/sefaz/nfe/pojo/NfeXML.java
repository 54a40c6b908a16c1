package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class NfeXML {

    private InformacaoNFE informacao;
    private String xmlns;
    private String signature;
    private InformacoesSuplimentares informacoesSuplimentares;

    public NfeXML(InformacaoNFE informacao) {
        this.informacao = informacao;
    }

    public InformacaoNFE getInformacao() {
        return informacao;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }

    public InformacoesSuplimentares getInformacoesSuplimentares() {
        return informacoesSuplimentares;
    }

    public void setInformacoesSuplimentares(InformacoesSuplimentares value) {
        this.informacoesSuplimentares = value;
    }
}
