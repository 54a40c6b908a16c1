package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class ArmaFogoNFE {

    private Object tipoArma;
    private Object descricaoArma;
    private Object numeroSerieArma;
    private Object numeroSerieCanoArma;

    public void setTipoArma(Object value) {
        this.tipoArma = value;
    }

    public void setDescricaoArma(Object value) {
        this.descricaoArma = value;
    }

    public void setNumeroSerieArma(Object value) {
        this.numeroSerieArma = value;
    }

    public void setNumeroSerieCanoArma(Object value) {
        this.numeroSerieCanoArma = value;
    }
}
