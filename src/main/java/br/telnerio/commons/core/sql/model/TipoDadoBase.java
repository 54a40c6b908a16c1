/*
 * Lists the column data types. Each one has a description text, fixed when the enum is loaded, and
 * the Java class for its values; for example NUMERIC maps to BigDecimal and DATETIME to
 * LocalDateTime. The in method tests whether a type belongs to a group.
 */
package br.telnerio.commons.core.sql.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import unnamed.XorStringDecoderB;

/**
 * Tipos de dado das colunas do dicionário; cada SGBDManager dá o nome do tipo no seu banco.
 */
public enum TipoDadoBase implements TipoDado {

    /**
     * SERIAL and BIGINT both map to Long, and INT and SMALLINT both map to Integer, so the Java
     * class alone cannot tell these types apart.
     */
    SERIAL(XorStringDecoderB.decode(""), Long.class),
    BIGINT(XorStringDecoderB.decode(""), Long.class),
    INT(XorStringDecoderB.decode(""), Integer.class),
    SMALLINT(XorStringDecoderB.decode(""), Integer.class),
    NUMERIC(XorStringDecoderB.decode(""), BigDecimal.class),
    CHARACTER(XorStringDecoderB.decode(""), String.class),
    CHARACTER_VARYING(XorStringDecoderB.decode(""), String.class),
    TEXT(XorStringDecoderB.decode(""), String.class),
    /**
     * The array and byte types map to array classes rather than single values.
     */
    ARRAY_TEXT(XorStringDecoderB.decode(""), String[].class),
    JSON(XorStringDecoderB.decode(""), String.class),
    DATE(XorStringDecoderB.decode(""), LocalDate.class),
    DATETIME(XorStringDecoderB.decode(""), LocalDateTime.class),
    TIME(XorStringDecoderB.decode(""), LocalTime.class),
    BYTE(XorStringDecoderB.decode(""), byte[].class);

    private final String descricao;
    private final Class<?> classeJava;

    TipoDadoBase(String descricao, Class<?> classeJava) {
        this.descricao = descricao;
        this.classeJava = classeJava;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public Class<?> getClasseJava() {
        return classeJava;
    }

    /**
     * Compares by identity, which is exact for enum constants. With no arguments it returns false,
     * and a null entry never matches. For example, NUMERIC.in(INT, NUMERIC) returns true at the
     * second entry.
     */
    public boolean in(TipoDadoBase... tipos) {
        for (TipoDadoBase tipo : tipos) {
            if (tipo == this) {
                return true;
            }
        }
        return false;
    }
}
