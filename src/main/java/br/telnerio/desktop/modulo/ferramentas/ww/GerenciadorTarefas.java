/*
 * A single shared instance, created lazily, that opens a TarefaWW document built with true through
 * TrabalharComFrame, but only when TarefaRN reports tasks to show for the session.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.ferramentas.regranegocio.TarefaRN;
import br.telnerio.desktop.sistema.TrabalharComFrame;

public class GerenciadorTarefas {

	private static GerenciadorTarefas instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GerenciadorTarefas getInstance() {
		if (instance == null) {
			instance = new GerenciadorTarefas();
		}
		return instance;
	}

	public void mostraTarefasDoDia(Sessao sessao) throws UnicoMensagemUsuarioException {
		if (TarefaRN.getInstance().isPossuiTarefasASeremExibidas(sessao)) {
			TrabalharComFrame.addDocument(new TarefaWW(true));
		}
	}
}
