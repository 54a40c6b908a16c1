/*
 * Runtime-retained marker for a type or field that names an InterfaceConversor implementation by
 * its class, not an instance, so the code reading it must create the converter.
 */
package br.telnerio.commons.modulo.importacao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ImportacaoConversor {

    /** Conversor do valor lido da coluna de origem. */
    Class<? extends br.telnerio.commons.modulo.importacao.conversor.InterfaceConversor> conversor();
}
