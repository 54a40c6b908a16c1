package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

public enum TributacaoISS {

    IMUNIDADE, OPERACAO_TRIBUTAVEL;
}
