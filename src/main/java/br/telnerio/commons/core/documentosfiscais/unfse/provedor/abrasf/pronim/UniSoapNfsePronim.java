package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.pronim;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfsePronim extends UniSoapNfse {

}
