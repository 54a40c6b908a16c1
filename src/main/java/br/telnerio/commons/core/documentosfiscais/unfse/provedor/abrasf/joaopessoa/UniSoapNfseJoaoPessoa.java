package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.joaopessoa;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseJoaoPessoa extends UniSoapNfse {

}
