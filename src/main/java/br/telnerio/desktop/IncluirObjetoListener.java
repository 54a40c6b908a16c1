/*
 * Callback that adds an object of type E, optionally saving it, and returns an E.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * 
 * Listener que inclui um objeto
 *
 */
@FunctionalInterface
public interface IncluirObjetoListener<E> {
  public E incluirObjeto(E t, boolean salvar) throws UnicoMensagemUsuarioException;

}
