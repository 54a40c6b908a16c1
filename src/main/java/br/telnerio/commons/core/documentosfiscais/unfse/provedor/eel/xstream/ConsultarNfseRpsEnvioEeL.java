/*
 * Body of a query by RPS: provider identification plus RPS identification, both plain strings
 * written as child elements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class ConsultarNfseRpsEnvioEeL {

    private String IdentificacaoPrestador;
    private String IdentificacaoRps;

    public void setIdentificacaoPrestador(String value) {
        this.IdentificacaoPrestador = value;
    }

    public void setIdentificacaoRps(String value) {
        this.IdentificacaoRps = value;
    }
}
