package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.signature;

public class NfseDocumentSignatureNotaBlu {

}
