package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce;

public class EventoCancelamentoCTe {

    private String numeroProtocolo;
    private String justificativa;

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public String getJustificativa() {
        return justificativa;
    }
}
