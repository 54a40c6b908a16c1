package br.telnerio.commons.core.documentosfiscais.gnre.enums;

public enum TipoValorExigido {

    AMBOS_OPCIONAL, NENHUM, VALOR_PRINCIPAL, VALOR_PRINCIPAL_OPCIONAL, VALOR_PRINCIPAL_OU_TOTAL, VALOR_TOTAL, VALOR_TOTAL_OPCIONAL;
}
