/*
 * Sends a notification from JanelaEnviarNotificacao off the event thread and then reports the
 * result. doInBackground locks the form for e-mail sends and returns whatever enviarNotificacao
 * returns. done calls depoisEnviar, shows a success or error message, closes the window on success
 * and re-enables the form fields afterwards.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

@SuppressWarnings("javadoc")
class JanelaEnviarNotificacaoEnvioWorker extends SwingWorker<Boolean, Void> {

	final JanelaEnviarNotificacao janela;

	JanelaEnviarNotificacaoEnvioWorker(JanelaEnviarNotificacao janela) {
		this.janela = janela;
	}

	@Override
	public Boolean doInBackground() throws UnicoMensagemUsuarioException {

		// Only e-mail sends disable the fields and change the title here. Other types go straight
		// to sending.
		if (janela.tipoNotificacao.equals(TipoNotificacao.EMAIL)) {
			janela.habilitaDesabilitaCampos(false);
			janela.setTituloComEmail();
		}
		return janela.enviarNotificacao();
	}

	@Override
	public void done() {
		try {
			// depoisEnviar runs before get(), so it runs even when the send failed. An exception
			// from it or from get lands in the catch below.
			janela.depoisEnviar();
			Boolean enviado = get();
			janela.setCursor(Cursor.getDefaultCursor());
			// A true result marks the window OK and disposes it. A success message is shown only
			// for e-mail, or when the WhatsApp configuration reports isWhatsGW for the current
			// session.
			if (enviado) {
				if (janela.tipoNotificacao.equals(TipoNotificacao.EMAIL) || ConfiguracaoWhatsAppRN.getInstance().isWhatsGW(Contexto.getInstance().getSessao())) {
					MensagemSistema.showMensagemInformacao(
							XorStringDecoderA.decode(""), janela.tipoNotificacao.getDescricao() + XorStringDecoderA.decode(""));
				}
				janela.setOk(true);
				janela.dispose();
			} else {
				// The error text differs between e-mail and the other types.
				MensagemSistema.showMensagemErro(
						XorStringDecoderA.decode(""), janela.tipoNotificacao.equals(TipoNotificacao.EMAIL) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
			}
			janela.setTitle(janela.tipoNotificacao.getDescricao());
			janela.getTxtPara().setEnabled(true);
			janela.getTxtCC().setEnabled(true);
			janela.getEditTexto().setEnabled(true);
			janela.getBotaoCancelar().setEnabled(true);
			janela.getBotaoOk().setEnabled(true);
		} catch (InterruptedException | ExecutionException | UnicoMensagemUsuarioException e) {
			// get wraps exceptions thrown while sending in an ExecutionException, so a
			// user-message exception is unwrapped and shown as is. Anything else becomes a generic
			// user message that keeps the original as its cause.
			if (e.getCause() instanceof UnicoMensagemUsuarioException) {
				UnicoTratamentoExcecao.tratarErro(((UnicoMensagemUsuarioException) e.getCause()));
			} else {
				UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e));
			}
			janela.setCursor(Cursor.getDefaultCursor());
		}
		// Runs after both the normal and the error path, so the form is unlocked either way.
		janela.habilitaDesabilitaCampos(true);
	}

}
