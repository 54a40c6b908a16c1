package br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSIAT extends UniSoapNfse {

}
