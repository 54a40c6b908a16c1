/*
 * Reinstalls licences on a background thread, using the CNPJ typed into the InserirChave window,
 * through JanelaReinstalacao. done() calls get() to surface any failure from the background work.
 * It reports the failure through UnicoTratamentoExcecao and then disposes the reinstall window. On
 * success, done() takes no action.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

class InserirChaveClosure2 extends SwingWorker<Boolean, Void> {

	final JanelaReinstalacao janelaReinstalacao;
	final InserirChave inserirChave;

	InserirChaveClosure2(final InserirChave inserirChave, final JanelaReinstalacao reinstalacao) {
		super();
		this.inserirChave = inserirChave;
		this.janelaReinstalacao = reinstalacao;
	}

	@Override
	protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
		// Any exception thrown here is held by SwingWorker and rethrown from get() in done().
		this.janelaReinstalacao.reinstalarLicencas(inserirChave.getTxtCNPJ().getValorString());
		return true;
	}

	@Override
	protected void done() {

		try {
			get();
		} catch (Throwable ex) {

			// When the caught exception's cause is itself an ExecutionException, the exception is
			// passed on as is; any other failure is wrapped in a user-message exception.
			if (ex.getCause() instanceof ExecutionException) {
				UnicoTratamentoExcecao.tratarErro((ExecutionException) ex);
			} else {
				UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""), ex));
			}
			// The reinstall window is disposed only after a failure.
			janelaReinstalacao.dispose();
		}
	}

}
