package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.rlz;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseRLZ extends UniSoapNfse {

}
