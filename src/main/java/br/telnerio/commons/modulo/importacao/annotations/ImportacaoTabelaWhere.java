/*
 * Runtime-retained marker for a type or field that holds one required where value, readable
 * through reflection at run time.
 */
package br.telnerio.commons.modulo.importacao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ImportacaoTabelaWhere {

    /** Filtro (clausula where, sem a palavra where) do select da tabela de origem. */
    String where();
}
