/*
 * RPS key from a DSF response: number and series as text, read through getters.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class ChaveRPS {

    private String NumeroRPS;
    private String SerieRPS;

    public String getNumeroRPS() {
        return NumeroRPS;
    }

    public String getSerieRPS() {
        return SerieRPS;
    }
}
