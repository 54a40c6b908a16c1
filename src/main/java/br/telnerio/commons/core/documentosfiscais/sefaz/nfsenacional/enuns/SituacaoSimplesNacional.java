package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

public enum SituacaoSimplesNacional {

    NAO_OPTANTE, OPTANTE_EPP, OPTANTE_MEI;
}
