package br.telnerio.desktop;

/**
 * Listener disparado ao alterar um objecto
 *
 */
@FunctionalInterface
public interface AlterarObjetoListener<E> {

    /**
     * Metodo disparado ao alterar um objeto
     *
     * @param e
     *            o objeto da alteração
     */
    public void alterarObjeto(E e);

}
