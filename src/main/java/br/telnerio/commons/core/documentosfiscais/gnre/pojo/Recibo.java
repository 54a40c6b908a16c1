/*
 * Receipt of a received lot: codrecibo as text and numero as a Long, each null when its element is
 * absent.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class Recibo {

    private String codrecibo;
    private Long numero;

    public String getCodrecibo() {
        return codrecibo;
    }

    public Long getNumero() {
        return numero;
    }
}
