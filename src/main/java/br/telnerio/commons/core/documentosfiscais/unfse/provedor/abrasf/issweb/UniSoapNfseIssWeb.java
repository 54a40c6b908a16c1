package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issweb;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseIssWeb extends UniSoapNfse {

}
