package br.telnerio.commons.core.documentosfiscais.gnre.enums;

public enum TipoReceita {

	ICMS_CONSUMIDOR_FINAL_OUTRAUF_APURACAO, ICMS_CONSUMIDOR_FINAL_OUTRAUF_OPERACAO, ICMS_FCP_APURACAO, ICMS_FCP_OPERACAO;

}
