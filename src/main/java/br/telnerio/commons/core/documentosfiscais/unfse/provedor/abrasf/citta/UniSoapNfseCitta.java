/*
 * SOAP client for the Citta provider that adds no behaviour of its own and passes its URL, SOAP
 * action and operation unchanged to UniSoapNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseCitta extends UniSoapNfse {

    public UniSoapNfseCitta(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
