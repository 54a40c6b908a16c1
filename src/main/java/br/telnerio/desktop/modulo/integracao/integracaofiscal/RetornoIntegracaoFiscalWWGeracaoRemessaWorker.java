/*
 * Background task that generates the products remessa in JSON through UnicoIntegracaoFiscal. It
 * refreshes the ww table when a RetornoIntegracaoFiscal comes back. In done() it shows either the
 * detailed result or a generic message, then disposes the progress window passed in.
 */
package br.telnerio.desktop.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.modulo.integracao.regranegocio.UnicoIntegracaoFiscal;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.utils.SwingWorker;

import unnamed.XorStringDecoderA;

class RetornoIntegracaoFiscalWWGeracaoRemessaWorker extends SwingWorker<Boolean, Void> {

	/**
	 * Written by doInBackground and read by done(); it stays null when generation fails or returns
	 * nothing.
	 */
	RetornoIntegracaoFiscal retornoGerado = null;
	final JanelaProgresso progresso;
	final RetornoIntegracaoFiscalWW ww;

	RetornoIntegracaoFiscalWWGeracaoRemessaWorker(RetornoIntegracaoFiscalWW ww, JanelaProgresso progresso) {
		super();
		this.ww = ww;
		this.progresso = progresso;
	}

	@Override
	public Boolean doInBackground() {
		try {
			// The progress window is handed to UnicoIntegracaoFiscal; both filter arguments are
			// null.
			retornoGerado = new UnicoIntegracaoFiscal(Contexto.getInstance().getSessao(), progresso).geraRemessaProdutosJson(Contexto.getInstance().getSessao(), null, null);
			if (retornoGerado != null) {
				ww.atualizaTabela();
			}
		} catch (UnicoMensagemUsuarioException ume) {
			// User-facing errors are handled inside the worker, so doInBackground always returns
			// true and get() is not needed.
			UnicoTratamentoExcecao.tratarErro(ume);
		}
		return true;
	}

	@Override
	protected void done() {
		super.done();
		// The detailed window is used only when a result exists and has a detail message.
		// Otherwise, including after a failure, the generic information message is shown.
		if ((retornoGerado != null) && !Util.stringNullOrEmpty(retornoGerado.getMensagemRetornoDetalhe())) {
			JanelaMensagemComDetalhe.showMensagemInformacao(retornoGerado.getMensagemRetorno(),
				retornoGerado.getMensagemRetornoDetalhe(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} else {
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));
		}
		// Disposed after the message returns, in every case.
		progresso.dispose();

	}

}
