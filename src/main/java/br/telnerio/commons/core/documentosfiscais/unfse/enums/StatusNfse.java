package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public enum StatusNfse {

	AGUARDANDO_RETORNO, AUTORIZADA, CANCELADA, REJEITADA;

}
