/*
 * Static precondition check that throws IllegalArgumentException with the caller's message when
 * the condition is false.
 */
package br.telnerio.commons.core.util;

/**
 * Verificações de pré-condição: falham com IllegalArgumentException e a mensagem informada.
 */
public final class AssertUtil {

    private AssertUtil() {
    }

    public static void isTrue(boolean condicao, String mensagem) {
        if (!condicao) {
            throw new IllegalArgumentException(mensagem);
        }
    }
}
