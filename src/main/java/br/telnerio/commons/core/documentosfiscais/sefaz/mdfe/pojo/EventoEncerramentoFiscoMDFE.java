package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class EventoEncerramentoFiscoMDFE {

    private String justificativa;

    public String getJustificativa() {
        return justificativa;
    }
}
