package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.signature;

public class NfseDocumentSignatureDSF {

}
