package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.curitiba;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseCuritiba extends UniSoapNfse {

}
