package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;

public class ProcessamentoEventoCTe {

    private EventoCTe eventoCTe;
    private RetornoEventoCTE retornoEventoCTe;

    public EventoCTe getEventoCTe() {
        return eventoCTe;
    }

    public void setEventoCTe(EventoCTe value) {
        this.eventoCTe = value;
    }

    public RetornoEventoCTE getRetornoEventoCTe() {
        return retornoEventoCTe;
    }

    public void setRetornoEventoCTe(RetornoEventoCTE value) {
        this.retornoEventoCTe = value;
    }
}
