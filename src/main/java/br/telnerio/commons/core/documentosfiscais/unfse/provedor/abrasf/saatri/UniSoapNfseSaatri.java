/*
 * Adds a user name to the UniSoapNfse SOAP client and uses the parent constructor that also takes
 * the layout version.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.saatri;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSaatri extends UniSoapNfse {

    protected String usuario;

    public UniSoapNfseSaatri(String url, String soapAction, String operacao, String versao, String usuario) {
        super(url, soapAction, operacao, versao);
        this.usuario = usuario;
    }
}
