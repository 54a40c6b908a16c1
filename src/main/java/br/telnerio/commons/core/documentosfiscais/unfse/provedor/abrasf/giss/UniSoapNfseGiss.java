package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseGiss extends UniSoapNfse {

}
