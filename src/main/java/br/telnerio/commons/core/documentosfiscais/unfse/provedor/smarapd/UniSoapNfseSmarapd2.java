package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSmarapd2 extends UniSoapNfse {

}
