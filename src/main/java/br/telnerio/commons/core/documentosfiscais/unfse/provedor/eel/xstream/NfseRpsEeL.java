/*
 * Holds the same four values as NfeRpsNotaFiscalEeL in a different field order, for the
 * NotasFiscais entries of a lot query response.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class NfseRpsEeL {

    private String Numero;
    private String RpsNumero;
    private String Situacao;
    private String IdNota;

    public String getNumero() {
        return Numero;
    }

    public String getRpsNumero() {
        return RpsNumero;
    }

    public String getSituacao() {
        return Situacao;
    }

    public String getIdNota() {
        return IdNota;
    }
}
