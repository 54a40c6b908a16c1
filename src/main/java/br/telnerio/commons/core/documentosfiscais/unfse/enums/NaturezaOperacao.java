package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public enum NaturezaOperacao {

	TRIBUTACAO_MUNICIPIO;

}
