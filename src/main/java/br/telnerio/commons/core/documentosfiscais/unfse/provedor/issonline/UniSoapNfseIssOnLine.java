package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseIssOnLine extends UniSoapNfse {

}
