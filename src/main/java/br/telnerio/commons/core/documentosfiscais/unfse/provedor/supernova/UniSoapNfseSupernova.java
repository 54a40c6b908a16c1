package br.telnerio.commons.core.documentosfiscais.unfse.provedor.supernova;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSupernova extends UniSoapNfse {

}
