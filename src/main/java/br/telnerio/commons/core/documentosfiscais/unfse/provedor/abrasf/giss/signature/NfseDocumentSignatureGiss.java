package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.signature;

public class NfseDocumentSignatureGiss {

}
