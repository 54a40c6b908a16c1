/*
 * Shared contract for column types: a description text plus the Java class that holds values of
 * that type.
 */
package br.telnerio.commons.core.sql.model;

/**
 * Tipo de dado de uma coluna.
 */
public interface TipoDado {

    String getDescricao();

    Class<?> getClasseJava();
}
