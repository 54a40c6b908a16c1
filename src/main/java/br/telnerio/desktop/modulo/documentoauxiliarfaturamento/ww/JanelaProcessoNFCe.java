/*
 * Runs one operation on a single NFC-e sale inside a process window: for an authorization it
 * transmits the sale, and for a cancellation it first asks for a justification. In both cases it
 * logs the returned status codes and messages. Each call picks one of two routes through isYoda: a
 * request through a remote client, or a local call wrapped in UnicoTransacao.persistir. processar
 * disables the print, e-mail and WhatsApp buttons and clears the two permission flags, then
 * enables the buttons again from the returned status. The button actions check the same flags, so
 * their shortcut keys do nothing until a run allows them.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.enuns.TipoProcessoTransmissaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.JanelaProcesso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

import evdemex.dto.doceletronico.AutorizaNfceRetaguardaRequest;
import evdemex.dto.doceletronico.CancelaNfceRetaguardaRequest;
import evdemex.nfce.ClientNfceRetaguarda;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoCancelamento;
import evdemex.servidor.nfce.funcoes.CancelaNfceDav;
import evdemex.servidor.nfce.funcoes.TransmissaoNfceDav;

import unnamed.XorStringDecoderA;

public class JanelaProcessoNFCe extends JanelaProcesso {

	private TipoProcessoTransmissaoNfce tipoProcesso;
	private Long idVendaNfce;
	private Sessao sessao;
	private UnicoButton btnImprimir, btnEmail, btnWhatsApp;

	/**
	 * Set only by processar, from the authorization status. The print action returns early while
	 * it is false.
	 */
	private boolean permiteImpressao;

	/**
	 * This one flag controls both the e-mail and the WhatsApp actions. A cancellation run always
	 * leaves it false.
	 */
	private boolean permiteEnvioEmail;

	/**
	 * Created on first use by getClientYoda and reused for every later transmit or cancel made
	 * from this window.
	 */
	private ClientNfceRetaguarda clientYoda;

	public JanelaProcessoNFCe(Sessao sessao, TipoProcessoTransmissaoNfce tipoProcesso, Long idVendaNfce) {
		// The process type must not be null, because its title is read before any field is
		// assigned.
		super(tipoProcesso.getTitulo());

		this.tipoProcesso = tipoProcesso;
		this.idVendaNfce = idVendaNfce;
		this.sessao = sessao;

		// Ctrl+I, Ctrl+E and Ctrl+W are bound to each button's action. The getters create the
		// buttons on their first call.
		Janela.configuraTeclaAtalho((JComponent) this.getContentPane(), KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK,
				this.getBtnImprimir().getActionPerformed());

		Janela.configuraTeclaAtalho((JComponent) this.getContentPane(), KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK,
				this.getBtnEmail().getActionPerformed());

		Janela.configuraTeclaAtalho((JComponent) this.getContentPane(), KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK,
				this.getBtnWhatsApp().getActionPerformed());
	}

	@Override
	protected boolean processar() throws UnicoMensagemUsuarioException {
		// desabilita os botoes
		this.getBtnImprimir().setEnabled(false);
		this.getBtnEmail().setEnabled(false);
		this.getBtnWhatsApp().setEnabled(false);

		// The flags are cleared before the operation runs. If the operation throws, or returns
		// early on an empty justification, the buttons stay disabled and do not keep permissions
		// from an earlier run.
		permiteEnvioEmail = false;

		permiteImpressao = false;

		if (TipoProcessoTransmissaoNfce.AUTORIZAR.equals(this.tipoProcesso)) {
			RetornoAutorizacao autorizacao = transmitir();

			// Logs the status description. Only when the return status is positive does it also
			// log the return code and message. The protocol code and message follow only when the
			// protocol status is positive as well. For example, a return status of 0 logs just the
			// description.
			logar(XorStringDecoderA.decode("") + autorizacao.getStatusNfce().getDescricao()
					+ ((autorizacao.getStatusRetorno() > 0) ? XorStringDecoderA.decode("")
					+ autorizacao.getStatusRetorno() + XorStringDecoderA.decode("") + autorizacao.getMensagemRetorno()
					+ XorStringDecoderA.decode("")
					+ ((autorizacao.getStatusProtocolo() > 0) ? autorizacao.getStatusProtocolo()
							+ XorStringDecoderA.decode("") + autorizacao.getMensagemProtocolo() : "") : ""));

			// Logs an extra line when code 778 comes back, either as the return status of a
			// rejected contingency or as the protocol status.
			if (((autorizacao.getStatusNfce() == StatusNfce.CONTIGENCIA_REJEITADA
					&& autorizacao.getStatusRetorno() == 778) || autorizacao.getStatusProtocolo() == 778)) {
				logar(XorStringDecoderA.decode(""));
			}

			// When a pending-processing record exists for the returned operation id, two more
			// lines are logged.
			if (PendenciaProcessamentoRN.getInstance().buscarPorIdOperacao(autorizacao.getIdOperacao()) != null) {
				logar(XorStringDecoderA.decode(""));
				logar(XorStringDecoderA.decode(""));
			}

			// Permissions come from the returned status alone. A status that allows printing but
			// not sending enables only the print button.
			permiteEnvioEmail = autorizacao.getStatusNfce().isPermiteEnvioEmail();

			permiteImpressao = autorizacao.getStatusNfce().isPermiteImpressao();

		} else if (TipoProcessoTransmissaoNfce.CANCELAR.equals(tipoProcesso)) {
			// The justification is read from a text dialog, with 15 passed as its second argument.
			String justificativa = JanelaEntradaTexto.mostraJanelaTexto(XorStringDecoderA.decode(""), 15);

			// A null or empty justification stops before cancelar is called. Returning false skips
			// the re-enabling below, so every button stays disabled.
			if (Util.stringNullOrEmpty(justificativa)) {
				logar(XorStringDecoderA.decode(""));
				return false;
			} else {
				RetornoCancelamento cancelamento = cancelar(justificativa);

				String mensagemCancelamento = "";

				if (cancelamento.isCancelado()) {
					mensagemCancelamento = XorStringDecoderA.decode("");
				} else {
					mensagemCancelamento = XorStringDecoderA.decode("");
				}
				
				// The return code and message are appended after the prefix chosen by the
				// cancellation outcome.
				mensagemCancelamento += cancelamento.getStatusRetorno() + XorStringDecoderA.decode("")
						+ cancelamento.getMensagemRetorno();

				logar(mensagemCancelamento);
			}
		}

		this.getBtnImprimir().setEnabled(permiteImpressao);
		this.getBtnEmail().setEnabled(permiteEnvioEmail);
		// WhatsApp follows the e-mail flag because it has no permission of its own.
		this.getBtnWhatsApp().setEnabled(permiteEnvioEmail);

		return true;
	}

	@Override
	protected JPanel criarContentPanel() {
		JPanel content = super.criarContentPanel();

		// Replaces the buttons the base panel put in the button area with the three actions and
		// the cancel button, in that order.
		this.getPanelBotoes().removeAll();

		this.getPanelBotoes().add(this.getBtnImprimir());
		this.getPanelBotoes().add(this.getBtnEmail());
		this.getPanelBotoes().add(this.getBtnWhatsApp());
		this.getPanelBotoes().add(this.getBotaoCancelar());

		return content;
	}

	public UnicoButton getBtnImprimir() {
		if (this.btnImprimir == null) {
			this.btnImprimir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
			this.btnImprimir.setText(XorStringDecoderA.decode(""));
			this.btnImprimir.setName(XorStringDecoderA.decode(""));
			this.btnImprimir
					.setNomeAcao(XorStringDecoderA.decode(""));
			this.btnImprimir.addActionListener(ev -> {
				try {
					// The flag is checked again inside the action, so it does nothing without
					// permission however it is triggered.
					if (!permiteImpressao) {
						return;
					}

					// The sale is loaded again by id on every click. If no record is found, the
					// click does nothing.
					VendaNfce vendaNfce = VendaNfceRN.getInstance()
							.buscarPorId(idVendaNfce);

					if (vendaNfce == null) {
						return;
					}

					JanelaImpressaoDanfeNfce janelaImpressao = new JanelaImpressaoDanfeNfce();
					// Printing is addressed by the sale's NFC-e id, not by idVendaNfce.
					janelaImpressao.imprimir(vendaNfce.getIdNfce());
				} catch (final UnicoMensagemUsuarioException m) {
					// Only user-message exceptions are handled here. Any other exception leaves
					// the listener.
					UnicoTratamentoExcecao.tratarErro(m);
				}
			});
		}

		return this.btnImprimir;
	}

	private RetornoAutorizacao transmitir() throws UnicoMensagemUsuarioException {
		if (isYoda()) {
			AutorizaNfceRetaguardaRequest request = new AutorizaNfceRetaguardaRequest();
			request.setSessao(sessao);
			request.setIdVendaNfce(this.idVendaNfce);

			return this.getClientYoda().transmitir(request);
		}

		// The local route runs the transmission inside a persisting transaction, unlike the remote
		// route.
		return UnicoTransacao.persistir(() -> new TransmissaoNfceDav().transmitir(sessao, idVendaNfce));
	}

	private RetornoCancelamento cancelar(String justificativa) throws UnicoMensagemUsuarioException {
		if (isYoda()) {
			CancelaNfceRetaguardaRequest request = new CancelaNfceRetaguardaRequest();
			request.setSessao(sessao);
			request.setIdVendaNfce(idVendaNfce);
			request.setJustificativa(justificativa);

			return this.getClientYoda().cancelar(request);
		}

		return UnicoTransacao.persistir(() -> new CancelaNfceDav().cancelar(sessao, idVendaNfce, justificativa));
	}

	private boolean isYoda() {
		// The remote route is used only when both boolean properties 712 and 701 are true for the
		// session's branch. Otherwise the local route is used.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 712)
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 701)) {
			return true;
		}

		return false;
	}

	private UnicoButton getBtnEmail() {
		if (this.btnEmail == null) {
			this.btnEmail = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EMAIL);
			this.btnEmail.setText(XorStringDecoderA.decode(""));
			this.btnEmail.setName(XorStringDecoderA.decode(""));
			this.btnEmail
					.setNomeAcao(XorStringDecoderA.decode(""));
			this.btnEmail.addActionListener(ev -> {
				// The sale is looked up at click time and passed to the notification window with
				// the e-mail channel.
				if (permiteEnvioEmail) {
					new JanelaEnviaNotificacaoNfce(sessao,
							VendaNfceRN.getInstance().buscarPorId(idVendaNfce),
							TipoNotificacao.EMAIL).
					setVisible(true);
				}
			});
		}

		return this.btnEmail;
	}

	private UnicoButton getBtnWhatsApp() {
		if (this.btnWhatsApp == null) {
			this.btnWhatsApp = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.WHATSAPP);
			this.btnWhatsApp.setText(XorStringDecoderA.decode(""));
			this.btnWhatsApp.setName(XorStringDecoderA.decode(""));
			this.btnWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
			this.btnWhatsApp.addActionListener(ev -> {
				// Uses the e-mail permission flag and the same lookup as the e-mail action, but
				// the WhatsApp channel.
				if (permiteEnvioEmail) {
					new JanelaEnviaNotificacaoNfce(sessao,
							VendaNfceRN.getInstance().buscarPorId(idVendaNfce),
							TipoNotificacao.WHATSAPP).
					setVisible(true);
				}
			});
		}

		return this.btnWhatsApp;
	}

	private ClientNfceRetaguarda getClientYoda() {
		if (this.clientYoda == null) {
			this.clientYoda = new ClientNfceRetaguarda(true);
		}
		return clientYoda;
	}
}
