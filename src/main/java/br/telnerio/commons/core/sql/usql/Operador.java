/*
 * Enumerates the comparison operators a condition can use, each holding its SQL text, decoded when
 * the enum initializes. The constants mentioning REFERENCIA_EXTERNA compare against a column of
 * the enclosing select, and isReferenciaExterna detects them by identity checks. OperadorDatas and
 * OperadorNumeros reuse these constants as restricted subsets.
 */
package br.telnerio.commons.core.sql.usql;

import unnamed.XorStringDecoderB;

/**
 * Operadores das condições; o id é o operador como entra no SQL.
 */
public enum Operador {

    IGUAL(XorStringDecoderB.decode("")),
    DIFERENTE(XorStringDecoderB.decode("")),
    MAIOR_QUE(XorStringDecoderB.decode("")),
    MAIOR_IGUAL_QUE(XorStringDecoderB.decode("")),
    MENOR_QUE(XorStringDecoderB.decode("")),
    MENOR_IGUAL_QUE(XorStringDecoderB.decode("")),
    CONTEM(XorStringDecoderB.decode("")),
    NAO_CONTEM(XorStringDecoderB.decode("")),
    COMECE_COM(XorStringDecoderB.decode("")),
    TERMINE_COM(XorStringDecoderB.decode("")),
    CONTIDO_EM(XorStringDecoderB.decode("")),
    NAO_CONTIDO_EM(XorStringDecoderB.decode("")),
    ENTRE(XorStringDecoderB.decode("")),
    IS_NULL(XorStringDecoderB.decode("")),
    IS_NOT_NULL(XorStringDecoderB.decode("")),
    IGUAL_REFERENCIA_EXTERNA(XorStringDecoderB.decode("")),
    DIFERENTE_REFERENCIA_EXTERNA(XorStringDecoderB.decode("")),
    MENOR_IGUAL_QUE_REFERENCIA_EXTERNA(XorStringDecoderB.decode("")),
    COMECE_COM_REFERENCIA_EXTERNA(XorStringDecoderB.decode("")),
    REFERENCIA_EXTERNA_IGUAL(XorStringDecoderB.decode(""));

    private final String id;

    Operador(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Operadores que comparam com uma coluna do select externo. */
    public boolean isReferenciaExterna() {
        // Both IGUAL_REFERENCIA_EXTERNA and REFERENCIA_EXTERNA_IGUAL are listed. A new
        // external-reference constant must be added here, or isReferenciaExterna will report false
        // for it.
        return this == IGUAL_REFERENCIA_EXTERNA || this == DIFERENTE_REFERENCIA_EXTERNA
            || this == MENOR_IGUAL_QUE_REFERENCIA_EXTERNA || this == COMECE_COM_REFERENCIA_EXTERNA
            || this == REFERENCIA_EXTERNA_IGUAL;
    }

    /**
     * Maps true to 1 and false to 0. It is static and uses no enum state.
     */
    public static int btoInt(boolean valor) {
        return valor ? 1 : 0;
    }
}
