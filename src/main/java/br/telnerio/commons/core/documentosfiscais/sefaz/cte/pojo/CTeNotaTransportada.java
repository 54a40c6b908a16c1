package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class CTeNotaTransportada {

    private String serie;
    private String numero;

    public String getSerie() {
        return serie;
    }

    public String getNumero() {
        return numero;
    }
}
