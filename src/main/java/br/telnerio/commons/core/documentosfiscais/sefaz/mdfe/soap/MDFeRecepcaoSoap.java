package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.soap;

public class MDFeRecepcaoSoap {

}
