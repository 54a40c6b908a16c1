package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfsePublica extends UniSoapNfse {

}
