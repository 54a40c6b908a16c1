/*
 * Names ready-made formula expressions whose text is decoded once, when the enum initializes.
 * getFormula wraps that text as the single alias of a new Formula, so each call returns a fresh
 * object that can be extended independently.
 */
package br.telnerio.commons.core.sql.usql;

import unnamed.XorStringDecoderB;

/**
 * Fórmulas prontas usadas nas consultas do PDV.
 */
public enum FormulaPDV {

    TOTAL_LIQUIDO_ITEM(XorStringDecoderB.decode(""));

    private final String expressao;

    FormulaPDV(String expressao) {
        this.expressao = expressao;
    }

    public String getExpressao() {
        return expressao;
    }

    public Formula getFormula() {
        return new Formula(expressao);
    }
}
