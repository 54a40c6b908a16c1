/*
 * Holds an RPS identification's number and series as read from XML, exposed only through getters.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcIdentificacaoRps1 {

    private String Numero;
    private String Serie;

    public String getNumero() {
        return Numero;
    }

    public String getSerie() {
        return Serie;
    }
}
