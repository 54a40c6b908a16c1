/*
 * Reads the protocol number returned after a batch is sent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class EnviarLoteRpsRespostaEeL {

    private String NumeroProtocolo;

    public String getNumeroProtocolo() {
        return NumeroProtocolo;
    }
}
