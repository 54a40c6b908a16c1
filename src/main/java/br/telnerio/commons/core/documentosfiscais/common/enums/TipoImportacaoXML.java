package br.telnerio.commons.core.documentosfiscais.common.enums;

public enum TipoImportacaoXML {

	PADRAO, XML_55_DI;

}
