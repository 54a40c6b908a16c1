package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.EventoCTe;

public class RetornoEventoCTE {

    private InformacaoRetornoEventoCTE informacaoRetornoEventoCTE;
    private EventoCTe eventoCteAssinado;

    public InformacaoRetornoEventoCTE getInformacaoRetornoEventoCTE() {
        return informacaoRetornoEventoCTE;
    }

    public EventoCTe getEventoCteAssinado() {
        return eventoCteAssinado;
    }

    public void setEventoCteAssinado(EventoCTe value) {
        this.eventoCteAssinado = value;
    }
}
