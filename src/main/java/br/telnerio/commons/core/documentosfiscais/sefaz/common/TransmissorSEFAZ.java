package br.telnerio.commons.core.documentosfiscais.sefaz.common;

public class TransmissorSEFAZ {

}
