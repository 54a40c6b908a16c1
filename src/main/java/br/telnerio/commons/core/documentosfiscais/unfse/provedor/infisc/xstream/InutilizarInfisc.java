package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class InutilizarInfisc {

    private String Numero;
    private String Serie;

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }
}
