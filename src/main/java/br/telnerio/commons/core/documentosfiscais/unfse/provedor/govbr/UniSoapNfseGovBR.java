package br.telnerio.commons.core.documentosfiscais.unfse.provedor.govbr;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseGovBR extends UniSoapNfse {

}
