package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public enum TipoEnquadramentoFiscal {

	SIMPLES_NACIONAL;

}
