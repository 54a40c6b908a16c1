/*
 * Functional mapper that turns the current row of an Sql into one value.
 */
package br.telnerio.commons.core.sql;

/**
 * Monta um objeto a partir da linha corrente de uma consulta.
 */
@FunctionalInterface
public interface SqlExtractor<T> {

    T extrair(Sql sql);
}
