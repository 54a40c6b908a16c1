package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.webIss;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseWebIss2 extends UniSoapNfse {

}
