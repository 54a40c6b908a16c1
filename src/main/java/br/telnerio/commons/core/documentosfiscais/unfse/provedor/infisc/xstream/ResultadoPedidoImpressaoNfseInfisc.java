/*
 * Print reply; getNfse returns the text of the Nfse element unchanged.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class ResultadoPedidoImpressaoNfseInfisc {

    private String Nfse;

    public String getNfse() {
        return Nfse;
    }
}
