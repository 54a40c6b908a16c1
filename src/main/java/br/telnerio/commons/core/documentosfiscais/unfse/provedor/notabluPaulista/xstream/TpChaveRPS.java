/*
 * RPS key made of the provider registration, the series and the number, written as child elements
 * in that declared order.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TpChaveRPS {

    private String InscricaoPrestador;
    private String SerieRPS;
    private String NumeroRPS;

    /**
     * Unlike the String setters below, this one takes any Object and stores what TextoXml.texto
     * makes of it.
     */
    public void setInscricaoPrestador(Object value) {
        this.InscricaoPrestador = TextoXml.texto(value);
    }

    public String getNumeroRPS() {
        return NumeroRPS;
    }

    public void setNumeroRPS(String value) {
        this.NumeroRPS = value;
    }

    public String getSerieRPS() {
        return SerieRPS;
    }

    public void setSerieRPS(String value) {
        this.SerieRPS = value;
    }
}
