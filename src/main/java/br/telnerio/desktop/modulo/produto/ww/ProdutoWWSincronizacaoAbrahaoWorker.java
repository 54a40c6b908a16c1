/*
 * Runs a synchronizer off the event thread and reports how it ended. doInBackground only calls
 * sincronizar. done runs back on the event thread and calls get() to surface any failure. It shows
 * an information message on success or a warning with the failure's text, and in every case hides
 * the progress window.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import javax.swing.SwingWorker;

import evlarix.integracao.abrahao.sincronizacao.SincronizadorAbrahao;

import unnamed.XorStringDecoderA;

/**
 * Executa a sincronizacao em segundo plano e
 * informa o resultado ao usuario
 */
class ProdutoWWSincronizacaoAbrahaoWorker extends SwingWorker<Void, Void> {

	final SincronizadorAbrahao sincronizador;
	final JanelaProgresso progressBar;
	final ProdutoWW produtoWW;

	ProdutoWWSincronizacaoAbrahaoWorker(ProdutoWW produtoWW, SincronizadorAbrahao sincronizador, JanelaProgresso progressBar) {
		super();
		this.produtoWW = produtoWW;
		this.sincronizador = sincronizador;
		this.progressBar = progressBar;
	}

	@Override
	protected Void doInBackground() {
		sincronizador.sincronizar();
		return null;
	}

	@Override
	protected void done() {
		try {
			get();
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			
		} catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			// get() wraps a failure from sincronizar in an ExecutionException, so the cause
			// carries the original message; a throwable without a cause shows its own message.
			if (e.getCause() != null) {
				MensagemSistema.showMensagemAtencao(null, e.getCause().getLocalizedMessage());
			} else {
				MensagemSistema.showMensagemAtencao(null, e.getLocalizedMessage());
			}
			
		} finally {
			// fecha a tela
			progressBar.setVisible(Boolean.FALSE);
		}
	}

}
