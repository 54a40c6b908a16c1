package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class ManifestoDocumentoXML {

    private InformacaoMDFE informacao;
    private InformacaoSuplementarMDFE informacaoSuplementarMDFE;

    public InformacaoMDFE getInformacao() {
        return informacao;
    }

    public void setInformacao(InformacaoMDFE value) {
        this.informacao = value;
    }

    public InformacaoSuplementarMDFE getInformacaoSuplementarMDFE() {
        return informacaoSuplementarMDFE;
    }

    public void setInformacaoSuplementarMDFE(InformacaoSuplementarMDFE value) {
        this.informacaoSuplementarMDFE = value;
    }
}
