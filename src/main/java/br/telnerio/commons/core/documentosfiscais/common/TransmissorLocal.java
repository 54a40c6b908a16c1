package br.telnerio.commons.core.documentosfiscais.common;

public class TransmissorLocal {

}
