package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ecity;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseECity extends UniSoapNfse {

}
