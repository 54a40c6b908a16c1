package br.telnerio.desktop.util;

public interface JanelaProgressoListener {

	/**
	 * Método chamado para atualizar a ação atual da {@link JanelaProgresso}.
	 */
	public void atualizaAcao(String acao);
}
