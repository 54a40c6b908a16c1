package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSimpliss1 extends UniSoapNfse {

    public UniSoapNfseSimpliss1(String url, String soapAction, String operacao, String versao, String arg4, String arg5) {
        super(url, soapAction, operacao, versao, arg4, arg5);
    }
}
