package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issdigital;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseISSDigital extends UniSoapNfse {

}
