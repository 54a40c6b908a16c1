package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class EventoCancelarMDFE {

    private String descricaoEvento;
    private String protocolo;
    private String justificativa;

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String value) {
        this.justificativa = value;
    }
}
