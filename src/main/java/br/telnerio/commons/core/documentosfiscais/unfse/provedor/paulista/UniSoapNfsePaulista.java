package br.telnerio.commons.core.documentosfiscais.unfse.provedor.paulista;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfsePaulista extends UniSoapNfse {

}
