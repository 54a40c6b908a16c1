package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.soap;

public class MDFeDistribuicaoDFeSoap {

}
