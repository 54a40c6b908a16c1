/*
 * Read-only view of a note in a response: RPS number, note number, situation and note id, all kept
 * as text exactly as received.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class NfeRpsNotaFiscalEeL {

    private String RpsNumero;
    private String Numero;
    private String Situacao;
    private String IdNota;

    public String getRpsNumero() {
        return RpsNumero;
    }

    public String getNumero() {
        return Numero;
    }

    public String getSituacao() {
        return Situacao;
    }

    public String getIdNota() {
        return IdNota;
    }
}
