package br.telnerio.commons.core.documentosfiscais.sefaz.nfe;

public class TransmissorNfe {

}
