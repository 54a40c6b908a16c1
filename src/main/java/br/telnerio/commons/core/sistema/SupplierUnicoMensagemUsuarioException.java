/*
 * Lets a lambda compute and return a value while declaring UnicoMensagemUsuarioException, so the
 * user message reaches whoever calls get.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Fornecedor de um resultado cujo cálculo pode terminar numa mensagem ao usuário.
 */
@FunctionalInterface
public interface SupplierUnicoMensagemUsuarioException<T> {

    T get() throws UnicoMensagemUsuarioException;
}
