package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issweb.signature;

public class NfseDocumentSignatureIssWeb {

}
