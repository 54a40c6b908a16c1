/*
 * Yes/no value stored as integer id 0 or 1. Each constant pairs its id with a boolean and a
 * display description, and the static lookups map a boolean back to a constant.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Sim/Não gravado no banco como 1/0.
 */
public enum EnumSimNao implements AbstractEnum<Integer> {

    /**
     * The id and the boolean always agree: 0 is false and 1 is true.
     */
    NAO(0, false),
    SIM(1, true);

    private final Integer id;
    private final boolean valorBoolean;
    private final String descricao;

    EnumSimNao(Integer id, boolean valorBoolean) {
        this.id = id;
        this.valorBoolean = valorBoolean;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public boolean getValorBoolean() {
        return valorBoolean;
    }

    /** O id como texto, como é gravado nos campos de caractere. */
    public String getValorString() {
        return String.valueOf(id);
    }

    public static EnumSimNao getPorBoolean(boolean valor) {
        return valor ? SIM : NAO;
    }

    /**
     * Same result as getPorBoolean.
     */
    public static EnumSimNao booleanToEnum(boolean valor) {
        return getPorBoolean(valor);
    }

    @Override
    public String toString() {
        // Returns the description instead of the constant name, so any text shown for this enum
        // uses it.
        return descricao;
    }
}
