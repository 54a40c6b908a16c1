/*
 * Join kinds used when building queries; each constant carries the clause text that getComandoSQL
 * returns for insertion into the SQL.
 */
package br.telnerio.commons.core.sql;

import unnamed.XorStringDecoderB;

/**
 * Tipos de junção entre tabelas: a cláusula como entra no SQL.
 */
public enum EnumJoin {

    INNER_JOIN(XorStringDecoderB.decode("")),
    LEFT_JOIN(XorStringDecoderB.decode("")),
    RIGHT_JOIN(XorStringDecoderB.decode(""));

    private final String comandoSQL;

    EnumJoin(String comandoSQL) {
        this.comandoSQL = comandoSQL;
    }

    public String getComandoSQL() {
        return comandoSQL;
    }
}
