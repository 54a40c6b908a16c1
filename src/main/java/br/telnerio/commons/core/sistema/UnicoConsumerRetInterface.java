/*
 * Same role with a result: consumir returns a value of type T or throws
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Trabalho com resultado, executado dentro de uma transação ou de uma tarefa.
 */
@FunctionalInterface
public interface UnicoConsumerRetInterface<T> {

    T consumir() throws UnicoMensagemUsuarioException;
}
