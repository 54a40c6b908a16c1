/*
 * Holds the series and number of one carried note as text, so leading zeros are kept. CTeXMLNormal
 * creates one for each note in the carried-documents block.
 */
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

    public CTeNotaTransportada() {
    }

    public CTeNotaTransportada(String serie, String numero) {
        this.serie = serie;
        this.numero = numero;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public void setNumero(String value) {
        this.numero = value;
    }
}
