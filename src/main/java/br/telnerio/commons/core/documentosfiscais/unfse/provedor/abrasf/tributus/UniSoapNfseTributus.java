package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tributus;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseTributus extends UniSoapNfse {

}
