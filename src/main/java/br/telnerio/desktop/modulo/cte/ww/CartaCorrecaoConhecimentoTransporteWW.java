/*
 * Lists the correction letters of one ConhecimentoTransporte and runs actions on the selected one:
 * transmission, notice by e-mail or WhatsApp, saving the transmitted file and printing. The
 * constructor loads the grid for the document's id, builds the window, then registers the extra
 * buttons and the cell colouring, in that order. Each action turns the selected row into a letter
 * through getIdCartaSelecionada and getCartaSelecionada, which fetch it again from
 * CartaCorrecaoConhecimentoTransporteRN by id. A selection listener enables buttons by the
 * letter's status, and incluir refuses a new letter once the per-document maximum is reached or an
 * open letter already exists.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusCartaCorrecaoConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoProcessoCTe;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoTransporteRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class CartaCorrecaoConhecimentoTransporteWW extends JanelaTrabalharCom<CartaCorrecaoConhecimentoTransporteRN> {

	/**
	 * The buttons are created lazily by their getters, so the window, the selection listener and
	 * the action handlers all work on the same instance of each.
	 */
	private UnicoButton botaoTransmitir;

	private UnicoButton botaoEnviarPorEmail;
	private UnicoButton botaoEnviarPorWhatsApp;
	private UnicoButton botaoSalvarArquivo;
	private UnicoButton botaoImprimirCCeCTe;

	/**
	 * The transport document whose letters are shown; the transmit check, the saved file name, the
	 * child transaction and the inclusion limits all read it.
	 */
	private ConhecimentoTransporte conhecimentoTransporte;

	@SuppressWarnings("unchecked")
	public CartaCorrecaoConhecimentoTransporteWW(ConhecimentoTransporte conhecimentoTransporte, String ambiente) {
		// The second argument joins a fixed text with the ambiente value passed in.
		super(null, XorStringDecoderA.decode("") + ambiente);
		this.conhecimentoTransporte = conhecimentoTransporte;
		// The grid is limited to this document's letters, and it is set before montaJanela builds
		// the window around it.
		getTablePanel().setGridControler(
				CartaCorrecaoConhecimentoTransporteRN.getInstance().getGrid(Contexto.getInstance().getSessao(),
						conhecimentoTransporte.getId()));

		montaJanela();

		// The extra buttons and the renderer are set up only after montaJanela has built the
		// window.
		configuraBotoes();
		configuraGrid();
	}

	public void configuraGrid() {
		getTablePanel().setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer() {
			@Override
			public void configuraRenderer(Component component, int linha, int coluna) {

				// Only one column is coloured by status; on each configuration of that cell the
				// row's id is read and the letter is fetched again by id to get its current
				// status.
				if (coluna == (getTable().getIndexColuna(XorStringDecoderA.decode("")))) {
					Long id = (Long) getTable().getValueAt(linha, getTable().getIndexColuna(""));
					Color cor = StatusCartaCorrecaoConhecimento.NORMAL.getPaleta().getCor();
					StatusCartaCorrecaoConhecimento statusCCe = CartaCorrecaoConhecimentoTransporteRN.getInstance()
							.buscarPorId(id).getStatus();
					// A letter with a null status keeps the NORMAL colour.
					if (statusCCe != null) {
						cor = statusCCe.getPaleta().getCor();
					}
					component.setBackground(cor);
				} else {
					// Every other column is set back to white, because Swing reuses one renderer
					// component across cells and a status colour would otherwise carry over.
					component.setBackground(Color.WHITE);
				}
			}
		});
	}

	public void configuraBotoes() {

		addButtonAcao(getBotaoTransmitir());
		addButtonAcao(getBotaoEnviarPorEmail());
		addButtonAcao(getBotaoEnviarPorWhatsApp());

		addButtonAcao(getBotaoSalvarArquivo());
		addButtonAcao(getBotaoImprimirCCCTe());

		getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evento) {
				CartaCorrecaoConhecimentoTransporte cce = getCartaSelecionada();
				// With no row selected, or a selected id that is null or zero, getCartaSelecionada
				// gives null and the button states stay as they were.
				if (cce != null) {
					StatusCartaCorrecaoConhecimento status = cce.getStatus();
					// A null status counts as NORMAL, so it falls on the not-authorised side of
					// every check below.
					if (status == null) {
						status = StatusCartaCorrecaoConhecimento.NORMAL;
					}
					// For an AUTORIZADA letter, edit, delete and transmit are disabled while
					// e-mail, WhatsApp, save and print are enabled; for any other status each
					// button gets the opposite state.
					getBtnAlterar().setEnabled(!StatusCartaCorrecaoConhecimento.AUTORIZADA.equals(status));
					getBtnExcluir().setEnabled(!StatusCartaCorrecaoConhecimento.AUTORIZADA.equals(status));

					// Transmitir
					getBotaoTransmitir().setEnabled(!StatusCartaCorrecaoConhecimento.AUTORIZADA.equals(status));

					// Notificacao (e-mail / WhatsApp)
					getBotaoEnviarPorEmail().setEnabled(StatusCartaCorrecaoConhecimento.AUTORIZADA.equals(status));
					getBotaoEnviarPorWhatsApp().setEnabled(StatusCartaCorrecaoConhecimento.AUTORIZADA.equals(status));

					// Arquivo
					getBotaoSalvarArquivo().setEnabled(StatusCartaCorrecaoConhecimento.AUTORIZADA.equals(status));
					getBotaoImprimirCCCTe().setEnabled(StatusCartaCorrecaoConhecimento.AUTORIZADA.equals(status));
				}
			}

		});
	}

	public UnicoButton getBotaoEnviarPorEmail() {
		if (botaoEnviarPorEmail == null) {
			botaoEnviarPorEmail = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EMAIL);
			botaoEnviarPorEmail.setNomeAcao(XorStringDecoderA.decode(""));
			botaoEnviarPorEmail.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enviarNotificacao(TipoNotificacao.EMAIL);
				}
			});

			// F8 triggers the same action as clicking the button; the binding is made once, when
			// the button is first created.
			configuraTeclaAtalho(KeyEvent.VK_F8, botaoEnviarPorEmail.getActionPerformed());
		}

		return botaoEnviarPorEmail;
	}

	public UnicoButton getBotaoEnviarPorWhatsApp() {
		if (botaoEnviarPorWhatsApp == null) {
			botaoEnviarPorWhatsApp = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.WHATSAPP);
			botaoEnviarPorWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
			botaoEnviarPorWhatsApp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enviarNotificacao(TipoNotificacao.WHATSAPP);
				}
			});

			// F12 triggers the WhatsApp action the same way.
			configuraTeclaAtalho(KeyEvent.VK_F12, botaoEnviarPorWhatsApp.getActionPerformed());
		}

		return botaoEnviarPorWhatsApp;
	}

	/**
	 * Does nothing without a selected row; a letter that is not AUTORIZADA, including one with a
	 * null status, gets an error message instead of the sending window.
	 */
	private void enviarNotificacao(TipoNotificacao tipo) {
		if (isLinhaSelecionada()) {
			CartaCorrecaoConhecimentoTransporte cce = getCartaSelecionada();
			if (cce != null && StatusCartaCorrecaoConhecimento.AUTORIZADA.equals(cce.getStatus())) {
				JanelaEnviarNotificacaoCartaCorrecaoCte editWW = new JanelaEnviarNotificacaoCartaCorrecaoCte(tipo);
				editWW.setCartaCorrecao(cce);
				editWW.setVisible(true);
			} else {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
	}

	public UnicoButton getBotaoTransmitir() {
		if (botaoTransmitir == null) {
			botaoTransmitir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.NFE);
			botaoTransmitir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoTransmitir.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					CartaCorrecaoConhecimentoTransporte cartaSelecionada = getCartaSelecionada();
					// Transmission goes ahead when the business rule allows a letter for this
					// document or the selected letter's status allows transmitting.
					if (cartaSelecionada != null && (CartaCorrecaoConhecimentoTransporteRN.getInstance()
							.podeEnviarCartaCorrecao(conhecimentoTransporte)
							|| cartaSelecionada.getStatus().isPodeTransmitir())) {
						try {
							transmitirCce();
						} catch (UnicoMensagemUsuarioException exc) {
							// A user-facing error from transmission is passed to
							// UnicoTratamentoExcecao here instead of leaving the listener.
							UnicoTratamentoExcecao.tratarErro(exc);
						}
					}
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F9, botaoTransmitir.getActionPerformed());
		}
		return botaoTransmitir;
	}

	public UnicoButton getBotaoSalvarArquivo() {
		if (botaoSalvarArquivo == null) {
			botaoSalvarArquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXPORTAR);
			botaoSalvarArquivo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CartaCorrecaoConhecimentoTransporte cartaCorrecao = getCartaSelecionada();
					// Saving needs a letter with stored transmitted bytes; the single entry's name
					// is built around the document's access key, and the bytes are wrapped in a
					// stream for the save helper.
					if (cartaCorrecao != null && cartaCorrecao.getArquivoTransmitido() != null) {
						HashMap<String, InputStream> anexos = new HashMap<String, InputStream>();

						anexos.put(XorStringDecoderA.decode("") + getConhecimentoTransporte().getChaveAcesso()
								+ XorStringDecoderA.decode(""),
								new ByteArrayInputStream(cartaCorrecao.getArquivoTransmitido()));

						UtilDesktop.salvarInputStreamEmDisco(anexos, false, XorStringDecoderA.decode(""));
					}
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F10, botaoSalvarArquivo.getActionPerformed());
		}
		return botaoSalvarArquivo;
	}

	public UnicoButton getBotaoImprimirCCCTe() {
		if (botaoImprimirCCeCTe == null) {
			botaoImprimirCCeCTe = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPRIMIR);
			botaoImprimirCCeCTe.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CartaCorrecaoConhecimentoTransporte cartaCorrecao = getCartaSelecionada();
					// Printing also needs stored transmitted bytes, the same condition as saving
					// the file.
					if (cartaCorrecao != null && cartaCorrecao.getArquivoTransmitido() != null) {
						try {
							CTeManagerView.getInstance().geraCCeCTe(Contexto.getInstance().getSessao(), cartaCorrecao,
									0);
						} catch (UnicoMensagemUsuarioException exc) {
							UnicoTratamentoExcecao.tratarErro(exc);
						}
					}
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F11, botaoImprimirCCeCTe.getActionPerformed());
		}
		return botaoImprimirCCeCTe;
	}

	/**
	 * The letter is fetched again by id and handed to the CTe processing window as a CCE process;
	 * processing runs before the window is shown, and the table is reloaded afterwards so the grid
	 * shows the letter as it is after processing.
	 */
	private void transmitirCce() throws UnicoMensagemUsuarioException {
		Long id = getIdCartaSelecionada();

		JanelaProcessaCTe3 janelaProcessaCTe3 = new JanelaProcessaCTe3(
				CartaCorrecaoConhecimentoTransporteRN.getInstance().buscarPorId(id), TipoProcessoCTe.CCE);
		janelaProcessaCTe3.doProcesso();
		janelaProcessaCTe3.setVisible(true);

		atualizaTabela();

	}

	/**
	 * Returns null when no row is selected.
	 */
	public Long getIdCartaSelecionada() {
		if (isLinhaSelecionada()) {
			return getValorFromLinhaSelecionadaLong("");
		}
		return null;
	}

	/**
	 * A null or zero id gives null, so callers only need a null check.
	 */
	public CartaCorrecaoConhecimentoTransporte getCartaSelecionada() {
		Long id = getIdCartaSelecionada();
		if (!Util.longNullOuZero(id)) {
			return CartaCorrecaoConhecimentoTransporteRN.getInstance().buscarPorId(id);
		} else {
			return null;
		}

	}

	public ConhecimentoTransporte getConhecimentoTransporte() {
		return conhecimentoTransporte;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction gets this window's id and the current transport document.
		CartaCorrecaoConhecimentoTransporteTransacao cce = new CartaCorrecaoConhecimentoTransporteTransacao(getId(),
				XorStringDecoderA.decode(""), getConhecimentoTransporte());
		return cce;
	}

	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {

		// First limit: with a maximum of 20 and 20 letters already stored, 20 >= 20 shows a
		// warning whose text includes the maximum, and nothing is created.
		if (CartaCorrecaoConhecimentoTransporteRN.getInstance()
				.getQuantidadeCartasPorIdConhecimento(getConhecimentoTransporte().getId()) >= CartaCorrecaoConhecimentoTransporteRN
						.getInstance().getQuantidadeMaximaCartasPorConhecimento()) {

			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					new StringBuilder().insert(0, XorStringDecoderA.decode(""))
							.append(CartaCorrecaoConhecimentoTransporteRN.getInstance()
									.getQuantidadeMaximaCartasPorConhecimento())
							.append(XorStringDecoderA.decode("")).toString());

		} else if (CartaCorrecaoConhecimentoTransporteRN.getInstance()
				.getQuantidadeCartasAbertasPorIdConhecimento(getConhecimentoTransporte().getId()) >= 1) {

			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

		} else {
			// The base inclusion runs only when both limits pass.
			super.incluir();
		}
	}
}
