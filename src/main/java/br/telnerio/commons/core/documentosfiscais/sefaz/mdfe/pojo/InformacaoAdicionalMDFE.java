package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoAdicionalMDFE {

    private String informacaoComplementar;

    public void setInformacaoComplementar(String value) {
        this.informacaoComplementar = value;
    }
}
