/*
 * Body of a session-end request, carrying only the hash identifier as its single element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class FinalizarSessaoEeL {

    private String HashIdentificador;

    public void setHashIdentificador(String value) {
        this.HashIdentificador = value;
    }
}
