/*
 * Names the two unary operators a case value can carry, each with SQL text decoded when the enum
 * initializes and read through getId.
 */
package br.telnerio.commons.core.sql.usql;

import unnamed.XorStringDecoderB;

/**
 * Operadores aplicados a uma única coluna num caso de escolha; o id é o operador como entra no SQL.
 */
public enum OperadorUnario {

    POSITIVO(XorStringDecoderB.decode("")),
    NEGATIVO(XorStringDecoderB.decode(""));

    private final String id;

    OperadorUnario(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
