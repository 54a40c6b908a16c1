package br.telnerio.desktop.modulo.terminalconsulta.gertec;

/**
 * Listener de mensagens de log.
 *
 */
public interface CPLogListener {

	/**
	 * Exibe mensagens de atividade do Coletor de Preço.
	 *
	 * @param mensagem String da mensaguem a exibida.
	 */
	void info(String mensagem);

	/**
	 * Exibe um Objeto de erro do Coletor de Preço.
	 *
	 * @param excecao Throwable A exceção ocorrida.
	 */
	void erro(Throwable excecao);

	/**
	 * Exibe uma mensagem de erro do Coletor de Preço.
	 *
	 * @param mensagem String da mensagen a ser exibida.
	 */
	void erro(String mensagem);

}
