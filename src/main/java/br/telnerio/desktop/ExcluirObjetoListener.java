/*
 * Callback that deletes one object of type E and may fail with UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

@FunctionalInterface
public interface ExcluirObjetoListener<E> {
	public void excluirObjeto(E e) throws UnicoMensagemUsuarioException;
}
