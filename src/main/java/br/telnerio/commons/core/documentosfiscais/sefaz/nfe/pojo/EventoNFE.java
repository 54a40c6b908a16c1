package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class EventoNFE {

    private InformacaoEventoNFE informacaoEvento;
    private String signature;

    public EventoNFE(InformacaoEventoNFE informacaoEvento) {
        this.informacaoEvento = informacaoEvento;
    }

    public InformacaoEventoNFE getInformacaoEvento() {
        return informacaoEvento;
    }

    public String getSignature() {
        return signature;
    }
}
