package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issweb;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseIssWeb extends UniSoapNfse {

    public UniSoapNfseIssWeb(String url, String soapAction, String operacao, String versao, String arg4) {
        super(url, soapAction, operacao, versao, arg4);
    }
}
