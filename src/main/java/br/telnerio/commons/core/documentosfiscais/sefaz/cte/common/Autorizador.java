package br.telnerio.commons.core.documentosfiscais.sefaz.cte.common;

public enum Autorizador {
	;
}
