/*
 * The InformacoesLote part of a return header, of which only NumeroLote is read.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

public class InformacoesLote {

    /**
     * A Long, so a missing NumeroLote reads as null rather than 0.
     */
    private Long NumeroLote;

    public Long getNumeroLote() {
        return NumeroLote;
    }
}
