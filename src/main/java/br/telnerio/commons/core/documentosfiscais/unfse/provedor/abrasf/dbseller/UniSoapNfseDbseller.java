package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.dbseller;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseDbseller extends UniSoapNfse {

}
