/*
 * Carries a user name and password alongside the UniSoapNfse SOAP client, built through the parent
 * constructor that also takes the layout version.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSimpliss1 extends UniSoapNfse {

    protected String usuario;
    protected String senha;

    public UniSoapNfseSimpliss1(String url, String soapAction, String operacao, String versao, String usuario, String senha) {
        super(url, soapAction, operacao, versao);
        this.usuario = usuario;
        this.senha = senha;
    }
}
