/*
 * DSF SOAP client variant without a version argument; it uses the three-argument UniSoapNfse
 * constructor and adds no behaviour.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseDSF2 extends UniSoapNfse {

    public UniSoapNfseDSF2(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
