package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4;

public class TransmissorNfe4Local {

}
