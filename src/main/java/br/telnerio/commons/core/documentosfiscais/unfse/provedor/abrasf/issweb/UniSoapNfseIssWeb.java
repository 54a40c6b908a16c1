/*
 * Extends UniSoapNfse with the layout version and a user name. After the parent constructor runs,
 * the user name is kept in a protected field for subclasses.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issweb;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseIssWeb extends UniSoapNfse {

    protected String usuario;

    public UniSoapNfseIssWeb(String url, String soapAction, String operacao, String versao, String usuario) {
        super(url, soapAction, operacao, versao);
        this.usuario = usuario;
    }
}
