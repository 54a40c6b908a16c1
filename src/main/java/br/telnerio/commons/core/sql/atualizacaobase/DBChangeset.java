/*
 * Type annotation kept at runtime so that ScanDBChangeset and AbstractChangeSet can read the
 * version string by reflection.
 */
package br.telnerio.commons.core.sql.atualizacaobase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Versão da base a partir da qual o changeset anotado se aplica.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBChangeset {

    /**
     * Dotted numeric version, compared part by part.
     */
    String value();
}
