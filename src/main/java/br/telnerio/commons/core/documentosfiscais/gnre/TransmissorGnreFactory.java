package br.telnerio.commons.core.documentosfiscais.gnre;

public class TransmissorGnreFactory {

}
