/*
 * Differs from UniSoapNfse only in taking the SOAP action as an int, which it passes on as decimal
 * text, so 12 becomes "12".
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseIssOnLine extends UniSoapNfse {

    public UniSoapNfseIssOnLine(String url, int soapAction, String operacao, String versao) {
        super(url, String.valueOf(soapAction), operacao, versao);
    }
}
