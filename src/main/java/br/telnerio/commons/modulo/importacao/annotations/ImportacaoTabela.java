/*
 * Runtime-retained marker for a type or field that carries one required nome, readable through
 * reflection while the program runs.
 */
package br.telnerio.commons.modulo.importacao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ImportacaoTabela {

    /** Nome da tabela da base de origem. */
    String nome();
}
