/*
 * Callback for a field-by-field copy between two objects: it can observe each value, convert it
 * and hear about fields the destination lacks.
 */
package br.telnerio.commons.core.util;

/**
 * Acompanha a cópia dos valores de um objeto para outro feita por {@link BeanUtil#copiarValores}.
 */
public interface CopiarValoresListener<O, D> {

    /**
     * Called for each field whose value is copied, with the value being copied.
     */
    void copiandoValor(O origem, D destino, String campo, Object valor);

    /**
     * By default, missing fields are ignored silently.
     */
    default void valorNaoEncontrado(O origem, D destino, String campo, Object valor) {
    }

    /** Converte o valor lido da origem antes da cópia (por padrão, sem mudança). */
    default Object converteValor(String campo, Object valor) {
        return valor;
    }
}
