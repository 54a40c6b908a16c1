package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class RetornoEventoNFE {

    private InformacaoRetornoEventoNFE informacaoRetornoEvento;

    public InformacaoRetornoEventoNFE getInformacaoRetornoEvento() {
        return informacaoRetornoEvento;
    }
}
