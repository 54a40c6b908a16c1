package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class DocumentoTransporteAnteriorEletronico {

    private String chaveCte;

    public String getChaveCte() {
        return chaveCte;
    }

    public void setChaveCte(String value) {
        this.chaveCte = value;
    }
}
