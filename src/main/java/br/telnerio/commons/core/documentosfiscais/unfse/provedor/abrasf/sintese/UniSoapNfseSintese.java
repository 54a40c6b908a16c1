package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.sintese;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSintese extends UniSoapNfse {

}
