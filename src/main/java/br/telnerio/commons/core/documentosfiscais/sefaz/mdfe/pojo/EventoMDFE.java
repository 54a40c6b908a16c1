package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class EventoMDFE {

    private InformacaoEventoMDFE informacaoEventoMDFE;
    private String versao;

    public InformacaoEventoMDFE getInformacaoEventoMDFE() {
        return informacaoEventoMDFE;
    }

    public void setInformacaoEventoMDFE(InformacaoEventoMDFE value) {
        this.informacaoEventoMDFE = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
