/*
 * Returns the Sessao held by Contexto.getInstance(); it reads no per-thread state of its own.
 */
package br.telnerio.commons.bridge;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;

/**
 * Sessão do contexto corrente (da requisição, na web).
 */
public final class SessaoUtil {

    private SessaoUtil() {
    }

    public static Sessao getSessao() {
        return Contexto.getInstance().getSessao();
    }
}
