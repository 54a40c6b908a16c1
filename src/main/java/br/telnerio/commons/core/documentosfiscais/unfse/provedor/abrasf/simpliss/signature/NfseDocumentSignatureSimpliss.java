package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.signature;

public class NfseDocumentSignatureSimpliss {

}
