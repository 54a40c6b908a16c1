/*
 * Maps each system-specific expression to a template string, obtained once through
 * XorStringDecoderB.decryptWithFixedKey when the enum class initializes. getId only returns that
 * stored text.
 */
package br.telnerio.commons.core.sql.usql;

import unnamed.XorStringDecoderB;

/**
 * Expressões próprias do sistema; o id é o modelo da expressão, com marcadores trocados pelas colunas.
 */
public enum FuncaoUnico {

    SOMA_COM_FATOR_CONVERSAO(XorStringDecoderB.decryptWithFixedKey("")),
    TAB_TO_STRING(XorStringDecoderB.decryptWithFixedKey("")),
    CONTA_PRECISAO_MAXIMA_USADA_CAMPO(XorStringDecoderB.decryptWithFixedKey(""));

    private final String id;

    FuncaoUnico(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
