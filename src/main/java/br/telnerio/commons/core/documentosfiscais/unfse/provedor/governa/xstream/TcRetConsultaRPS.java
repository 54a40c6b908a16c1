/*
 * Response part with no setter, so its one field is populated only by XStream reading an element
 * of the same name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcRetConsultaRPS {

    private TcInfRetConsultaRPS TcInfRetConsultaRPS;

    public TcInfRetConsultaRPS getTcInfRetConsultaRPS() {
        return TcInfRetConsultaRPS;
    }
}
