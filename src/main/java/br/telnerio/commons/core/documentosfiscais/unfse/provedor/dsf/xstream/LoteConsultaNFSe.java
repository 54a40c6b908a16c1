/*
 * Body of a consultation batch. Id becomes an attribute, and RPSConsulta is written as an
 * RPSConsulta element wrapping the RPS entries held by ListaRPSConsulta.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class LoteConsultaNFSe {

    @XStreamAsAttribute
    private String Id;
    private ListaRPSConsulta RPSConsulta;

    public void setId(String value) {
        this.Id = value;
    }

    public void setRPSConsulta(ListaRPSConsulta value) {
        this.RPSConsulta = value;
    }
}
