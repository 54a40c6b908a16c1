package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.saatri;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSaatri extends UniSoapNfse {

    public UniSoapNfseSaatri(String url, String soapAction, String operacao, String versao, String arg4) {
        super(url, soapAction, operacao, versao, arg4);
    }
}
