package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseGoiania extends UniSoapNfse {

}
