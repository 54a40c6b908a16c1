/*
 * Variant of the Sigcorp client that adds nothing and passes its arguments straight through.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp;

public class UniSoapNfseSigcorpCaboFrio extends UniSoapNfseSigcorp {

    public UniSoapNfseSigcorpCaboFrio(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
