/*
 * Contract for an extra print action on a screen: its icon, its label and the action itself, which
 * may fail with a user-message exception.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Impressão adicional oferecida numa tela (botão com ícone e descrição).
 */
public interface ImpressaoAdicionalListener {

    String getIcone();

    String getDescricao();

    void imprimir() throws UnicoMensagemUsuarioException;
}
