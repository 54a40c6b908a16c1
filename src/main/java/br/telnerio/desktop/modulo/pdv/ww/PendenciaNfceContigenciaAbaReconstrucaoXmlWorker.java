/*
 * Rebuilds the XML of the given contingency records off the Swing event thread and reports the
 * outcome. doInBackground runs the aba's reconstruirXmls inside UnicoTransacao.persistir and turns
 * a user-message exception into a text result. done, back on the event thread, hides the progress
 * window, shows either success or that text, and reloads the table.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

class PendenciaNfceContigenciaAbaReconstrucaoXmlWorker extends SwingWorker<String,Void> {

	final List ids;
	final JanelaProgresso janelaProgresso;
	final PendenciaNfceContigenciaAba aba;

	PendenciaNfceContigenciaAbaReconstrucaoXmlWorker(PendenciaNfceContigenciaAba aba, List ids, JanelaProgresso janelaProgresso) {
		this.aba = aba;
		this.ids = ids;
		this.janelaProgresso = janelaProgresso;
	}

	@Override
	protected String doInBackground() throws UnicoMensagemUsuarioException {
		// A null result means success; a non-null one carries the error text without its code.
		String mensagem = null;
		try {
			UnicoTransacao.persistir(() -> aba.reconstruirXmls(ids));
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.logar(e);
			mensagem = e.getMensagemSemCodigo();
		}
		return mensagem;
	}

	@Override
	protected void done() {
		try {
			janelaProgresso.setVisible(false);
			String mensagem = get();
			if (Util.stringNullOrEmpty(mensagem)) {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} else {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + mensagem);
			}
		} catch (InterruptedException | ExecutionException e) {
			UnicoTratamentoExcecao.tratarErroSwingWorker(e);
		} finally {
			// Runs even when get fails, so the table always reflects whatever was committed.
			aba.getTablePanel().atualizaTabela();
		}
	}

}
