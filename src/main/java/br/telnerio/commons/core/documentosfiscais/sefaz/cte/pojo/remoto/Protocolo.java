package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto;

public class Protocolo {

    private InformacaoProtocolo informacaoProtocolo;

    public InformacaoProtocolo getInformacaoProtocolo() {
        return informacaoProtocolo;
    }
}
