package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania;

public class NfseDocumentSignatureGoiania {

}
