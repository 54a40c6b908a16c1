/*
 * Reads the Hash element of an authentication response; the value is null when the element is
 * absent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class AutenticacaoEeLRetorno {

    private String Hash;

    public String getHash() {
        return Hash;
    }
}
