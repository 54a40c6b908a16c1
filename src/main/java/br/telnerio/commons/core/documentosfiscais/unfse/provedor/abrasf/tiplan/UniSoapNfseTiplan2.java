/*
 * SOAP endpoint taking the same four arguments as UniSoapNfseTiplan, which it forwards unchanged
 * to the four-argument UniSoapNfse constructor.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tiplan;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseTiplan2 extends UniSoapNfse {

    public UniSoapNfseTiplan2(String url, String soapAction, String operacao, String versao) {
        super(url, soapAction, operacao, versao);
    }
}
