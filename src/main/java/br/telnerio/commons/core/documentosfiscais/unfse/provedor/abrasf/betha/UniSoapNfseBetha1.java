package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.betha;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseBetha1 extends UniSoapNfse {

}
