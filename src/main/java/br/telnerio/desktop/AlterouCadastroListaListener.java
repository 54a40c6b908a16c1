/*
 * Callback run after a list changes, receiving the affected object and operacao set to INCLUSAO,
 * ALTERACAO or EXCLUSAO.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

@FunctionalInterface
public interface AlterouCadastroListaListener<E> {

    public static final int INCLUSAO = 0;
    public static final int ALTERACAO = 1;
    public static final int EXCLUSAO = 2;

    public void alterouLista(E e, int operacao) throws UnicoMensagemUsuarioException;

}
