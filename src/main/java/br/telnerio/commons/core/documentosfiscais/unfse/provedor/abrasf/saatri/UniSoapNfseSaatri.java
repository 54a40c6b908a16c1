package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.saatri;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSaatri extends UniSoapNfse {

}
