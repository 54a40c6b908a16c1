/*
 * Menu action that generates financial records for devolutions on a background SwingWorker while a
 * progress window is shown. The worker passes the progress window to GeraFinanceiroDevolucao, and
 * done reports the result back on the event thread.
 */
package br.telnerio.desktop.modulo.devolucao.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class ActionGeraFinanceiroDevolucao implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		JanelaProgresso progresso = new JanelaProgresso();
		progresso.setTitle(XorStringDecoderA.decode(""));
		
		// Boolean result; it is true on every path that does not throw.
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
				GeraFinanceiroDevolucao
					.getInstance()
					.geraFinanceiro(
							Contexto.getInstance().getSessao(),
							progresso);
				
				return true;
			}
			
			@Override
			protected void done() {
				try {
					// get() rethrows any exception from doInBackground wrapped in an
					// ExecutionException.
					if (get()) {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}

				} catch (InterruptedException | ExecutionException e) {
					// A wrapped user-message exception goes to the shared handler. Any other
					// failure is rethrown wrapped in UnicoException.
					if (e.getCause() instanceof UnicoMensagemUsuarioException) {
						UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
					} else {
						// algo deu muito errado
						throw new UnicoException(XorStringDecoderA.decode(""), e);
					}
				}

				// Hides the progress window once the worker has finished.
				progresso.setVisible(false);
			};
		};
		
		worker.execute();
		// The window is shown after the worker starts; done hides it again.
		progresso.setVisible(true);
	}

}
