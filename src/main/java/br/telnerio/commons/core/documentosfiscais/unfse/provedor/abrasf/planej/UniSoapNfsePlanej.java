package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.planej;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfsePlanej extends UniSoapNfse {

}
