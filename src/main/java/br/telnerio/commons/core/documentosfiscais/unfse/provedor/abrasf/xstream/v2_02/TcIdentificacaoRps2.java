/*
 * Read-only RPS number and type from a provider response. XStream fills the fields directly, since
 * there are no setters.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcIdentificacaoRps2 {

    private String Numero;
    private String Tipo;

    public String getNumero() {
        return Numero;
    }

    public String getTipo() {
        return Tipo;
    }
}
