package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto.InformacaoProtocolo;

public class ProtocoloCTe {

    private InformacaoProtocolo informacaoProtocolo;

    public InformacaoProtocolo getInformacaoProtocolo() {
        return informacaoProtocolo;
    }
}
