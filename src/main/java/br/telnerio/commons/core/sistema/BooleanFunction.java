/*
 * Functional interface testing one object, so a lambda such as x -> x != null fits it.
 */
package br.telnerio.commons.core.sistema;

/**
 * Condição verdadeira ou falsa sobre um objeto.
 */
@FunctionalInterface
public interface BooleanFunction<T> {

    boolean isTrue(T objeto);
}
