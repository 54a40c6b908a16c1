package br.telnerio.commons.core.documentosfiscais.gnre.enums;

public enum TipoIdentificacaoContribuinte {

    CNPJ, CPF;
}
