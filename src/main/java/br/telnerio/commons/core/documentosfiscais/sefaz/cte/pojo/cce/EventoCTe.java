package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoRetornoEventoCTE;

public class EventoCTe {

    private InformacaoRetornoEventoCTE informacaoEvento;

    public InformacaoRetornoEventoCTE getInformacaoEvento() {
        return informacaoEvento;
    }
}
