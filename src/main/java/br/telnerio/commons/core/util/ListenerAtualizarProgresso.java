/*
 * Single-method callback, usable as a lambda, through which a running process reports the text of
 * its current action.
 */
package br.telnerio.commons.core.util;

/**
 * Recebe o texto da ação em andamento de um processo, para mostrar na barra de progresso.
 */
@FunctionalInterface
public interface ListenerAtualizarProgresso {

    void setLabelAcao(String texto);
}
