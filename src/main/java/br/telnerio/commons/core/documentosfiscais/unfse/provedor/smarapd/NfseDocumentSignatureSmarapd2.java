package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd;

public class NfseDocumentSignatureSmarapd2 {

}
