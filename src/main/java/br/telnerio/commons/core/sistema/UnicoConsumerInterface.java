/*
 * Work passed as a lambda that returns nothing but may end in UnicoMensagemUsuarioException, which
 * reaches the caller.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Trabalho executado dentro de uma transação ou de uma tarefa.
 */
@FunctionalInterface
public interface UnicoConsumerInterface {

    void consumir() throws UnicoMensagemUsuarioException;
}
