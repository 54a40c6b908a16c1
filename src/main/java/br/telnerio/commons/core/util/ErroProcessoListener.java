/*
 * Single-method callback that receives the Throwable that ended a background process.
 */
package br.telnerio.commons.core.util;

/**
 * Avisado quando um processo em segundo plano termina com erro.
 */
@FunctionalInterface
public interface ErroProcessoListener {

    void erro(Throwable erro);
}
