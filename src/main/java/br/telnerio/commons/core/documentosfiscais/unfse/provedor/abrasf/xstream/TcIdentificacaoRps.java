/*
 * Identifies an RPS by Numero, Serie and Tipo, all handled as strings. NumeroRps and SerieRps have
 * no setters and are only filled from parsed XML. Tipo can be set but has no getter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class TcIdentificacaoRps {

    private String Numero;
    private String Serie;
    private String Tipo;
    private String NumeroRps;
    private String SerieRps;

    public String getSerie() {
        return Serie;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setTipo(String value) {
        this.Tipo = value;
    }

    public String getNumeroRps() {
        return NumeroRps;
    }

    public String getSerieRps() {
        return SerieRps;
    }
}
