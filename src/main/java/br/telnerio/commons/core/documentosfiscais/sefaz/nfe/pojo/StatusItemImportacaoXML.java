package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public enum StatusItemImportacaoXML {

	OK, PENDENTE;

}
