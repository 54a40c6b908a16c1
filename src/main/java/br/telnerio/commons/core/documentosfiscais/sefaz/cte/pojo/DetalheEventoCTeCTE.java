package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.EventoCancelamentoCTe;

public class DetalheEventoCTeCTE {

    private EventoCCeCTeCTE eventoCCeCTe;
    private EventoCancelamentoCTe eventoCancelamento;

    public EventoCCeCTeCTE getEventoCCeCTe() {
        return eventoCCeCTe;
    }

    public EventoCancelamentoCTe getEventoCancelamento() {
        return eventoCancelamento;
    }
}
