package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class DetalhamentoCteComplementado {

    private String chaveCteComplementado;

    public String getChaveCteComplementado() {
        return chaveCteComplementado;
    }

    public void setChaveCteComplementado(String value) {
        this.chaveCteComplementado = value;
    }
}
