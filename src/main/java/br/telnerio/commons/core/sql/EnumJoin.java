package br.telnerio.commons.core.sql;

import unnamed.XorStringDecoderB;

/**
 * Tipos de junção entre tabelas; o id é a cláusula como entra no SQL.
 */
public enum EnumJoin {

    INNER_JOIN(XorStringDecoderB.decode("")),
    LEFT_JOIN(XorStringDecoderB.decode("")),
    RIGHT_JOIN(XorStringDecoderB.decode(""));

    private final String id;

    EnumJoin(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
