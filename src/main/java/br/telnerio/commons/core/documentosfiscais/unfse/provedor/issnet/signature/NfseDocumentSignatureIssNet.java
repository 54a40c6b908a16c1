package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet.signature;

public class NfseDocumentSignatureIssNet {

}
