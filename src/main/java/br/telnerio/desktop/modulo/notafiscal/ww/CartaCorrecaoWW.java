/*
 * Shows and manages the correction letters of one invoice in a list window built on
 * JanelaTrabalharCom, with rows loaded by CartaCorrecaoRN for the given invoice id. The
 * constructor adds extra action buttons and colours the status column by each letter's status.
 * When readOnly is false, it also re-enables buttons for each selected row, so an authorized
 * letter can be e-mailed, messaged and printed but not edited, transmitted or deleted. New letters
 * go through incluir, which refuses when the invoice has reached the maximum count or still has an
 * open letter. XML import runs the business call inside a ConnectionSql transaction and then
 * reloads the grid.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.util.CCE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEnviarNotificacaoCartaCorrecao;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaProcessoNFE3;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFileChooser;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

public class CartaCorrecaoWW extends JanelaTrabalharCom<CartaCorrecaoRN> {

	/**
	 * Invoice whose letters are listed; it filters the grid and is handed to the limit checks, the
	 * child transaction, the notification window, the XML import and the print call.
	 */
	private Long idNotaFiscal;

	/**
	 * The buttons are built lazily by their getters, so each one is wired and bound to its
	 * shortcut key only on the first call.
	 */
	private UnicoButton btnTransmitir;
	private UnicoButton btnEnviarEmail;
	private UnicoButton btnEnviarWhatsApp;
	private UnicoButton btnImportarXML;
	private UnicoButton btnImprimirCCE;

	public CartaCorrecaoWW(Long idNotaFiscal, boolean readOnly) {
		// The title first carries the invoice id; it is replaced below by the invoice number only
		// when the invoice lookup finds a record.
		super(null, XorStringDecoderA.decryptWithFixedKey("") + idNotaFiscal);

		this.idNotaFiscal = idNotaFiscal;

		NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
		if (notaFiscal != null) {
			setTitulo(XorStringDecoderA.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal());
		}

		// Rows come from the business layer, filtered by the current session and this invoice id.
		getTablePanel().setGridControler(CartaCorrecaoRN.getInstance().getGrid(Contexto.getInstance().getSessao(), idNotaFiscal));
		setBtnImprimirVisible(false);

		montaJanela();

		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));

		// Calling the getters here creates the lazy buttons and registers their F7 to F11
		// shortcuts.
		addButtonAcao(getBtnEnviarEmail());
		addButtonAcao(getBtnEnviarWhatsApp());
		addButtonAcao(getBtnTransmitir());
		addButtonAcao(getBtnImportarXML());
		addButtonAcao(getBtnImprimirCCE());

		// Starting state: every edit, transmit, notify and print button is enabled only when
		// readOnly is false, while XML import is the reverse. The selection listener below never
		// touches import, so it stays enabled only in readOnly mode.
		getBtnIncluir().setEnabled(!readOnly);
		getBtnAlterar().setEnabled(!readOnly);
		getBtnExcluir().setEnabled(!readOnly);
		getBtnTransmitir().setEnabled(!readOnly);
		getBtnImportarXML().setEnabled(readOnly);
		getBtnEnviarEmail().setEnabled(!readOnly);
		getBtnEnviarWhatsApp().setEnabled(!readOnly);
		getBtnImprimirCCE().setEnabled(!readOnly);

		// The status cell is painted with the palette colour of its row's status, falling back to
		// the NORMAL colour when the id resolves to no status. Every other cell is set to white,
		// so a colour never carries over to the next cell painted with the same component.
		getTablePanel().setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer() {

			@Override
			public void configuraRenderer(Component comp, int row, int col) {
				if (col == getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))) {
					Long idStatus = (Long) getTable().getValorPorIdColuna("", row);
					Color cor = StatusCartaCorrecao.NORMAL.getPaleta().getCor();
					StatusCartaCorrecao status = CartaCorrecaoRN.getInstance().getStatusCartaCorrecao(idStatus);
					if (status != null) {
						cor = status.getPaleta().getCor();
					}
					comp.setBackground(cor);
				} else {
					comp.setBackground(Color.WHITE);
				}

			}
		});

		// The split button's single menu item opens the NFe process window for this invoice with
		// the argument 3, runs its process, shows it and then reloads the grid.
		UnicoSplitButton btnGerarCC = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
		btnGerarCC.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
		btnGerarCC.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

		UnicoMenuItem itemEmitirNFENormal = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
		itemEmitirNFENormal.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
		itemEmitirNFENormal.addActionListener(new ActionListener() {
			// Holds the constructor's invoice id for the listener, which looks the invoice up
			// again each time it is clicked.
			final Long idNota = idNotaFiscal;
			@Override
			public void actionPerformed(ActionEvent e) {
				JanelaProcessoNFE3 j = new JanelaProcessoNFE3(NotaFiscalRN.getInstance().buscarPorId(idNota), 3);
				j.doProcesso();
				j.setVisible(true);

				atualizaTabela();
			}
		});
		btnGerarCC.add(itemEmitirNFENormal);
		addButtonAcao(btnGerarCC);

		// Runs only when a row is selected, the window is not view-only and readOnly is false;
		// otherwise buttons keep their last state. A row with status AUTORIZADA enables e-mail,
		// WhatsApp and print and disables transmit, edit and delete. Any other status, including a
		// null from an unknown id, does the reverse.
		getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (isLinhaSelecionada() && !isApenasVisualizar() && !readOnly) {
					getBtnTransmitir().setEnabled(true);
					getBtnAlterar().setEnabled(true);
					StatusCartaCorrecao status = CartaCorrecaoRN.getInstance().getStatusCartaCorrecao(getValorFromLinhaSelecionadaLong(""));
					getBtnTransmitir().setEnabled(!StatusCartaCorrecao.AUTORIZADA.equals(status));
					getBtnAlterar().setEnabled(!StatusCartaCorrecao.AUTORIZADA.equals(status));
					getBtnExcluir().setEnabled(!StatusCartaCorrecao.AUTORIZADA.equals(status));
					getBtnEnviarEmail().setEnabled(StatusCartaCorrecao.AUTORIZADA.equals(status));
					getBtnEnviarWhatsApp().setEnabled(StatusCartaCorrecao.AUTORIZADA.equals(status));
					getBtnImprimirCCE().setEnabled(StatusCartaCorrecao.AUTORIZADA.equals(status));
				}
			}
		});
	}

	/**
	 * Checks run in order. For example, with a maximum of 20 and 20 letters already stored, the
	 * first warning shows the limit. Otherwise, one or more open letters give the second warning.
	 * Only with room left and no open letter does super.incluir run.
	 */
	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		if (CartaCorrecaoRN.getInstance().getQuantidadeCartasPorIdNotaFiscal(idNotaFiscal) >= CartaCorrecaoRN.getInstance().getQuantidadeMaximaCartasPorNotaFiscal()) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + CartaCorrecaoRN.getInstance().getQuantidadeMaximaCartasPorNotaFiscal() + XorStringDecoderA.decryptWithFixedKey(""));
		} else if (CartaCorrecaoRN.getInstance().getQuantidadeCartasAbertasPorIdNotaFiscal(idNotaFiscal) >= 1) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		} else {
			super.incluir();
		}
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child form receives the window id, its action text and this invoice id, so the
		// letter it saves belongs to this invoice.
		return new CartaCorrecaoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""), idNotaFiscal);
	}

	/**
	 * Transmit button on F9; a UnicoMensagemUsuarioException from sending is passed to
	 * UnicoTratamentoExcecao instead of escaping the Swing listener.
	 */
	public UnicoButton getBtnTransmitir() {
		if(btnTransmitir == null) {
			btnTransmitir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.TRANSFERIR);
			btnTransmitir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnTransmitir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						transmitirCartaCorrecao();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F9, btnTransmitir.getActionPerformed());
		}
		return btnTransmitir;
	}

	/**
	 * E-mail button on F8; it opens the notification window for the whole invoice, not for the
	 * selected row.
	 */
	public UnicoButton getBtnEnviarEmail() {
		if(btnEnviarEmail == null) {
			btnEnviarEmail = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EMAIL);
			btnEnviarEmail.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnEnviarEmail.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enviarNotificacao(TipoNotificacao.EMAIL);
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F8, btnEnviarEmail.getActionPerformed());
		}
		return btnEnviarEmail;
	}

	/**
	 * WhatsApp button on F7; like e-mail, only the invoice id reaches the notification window.
	 */
	public UnicoButton getBtnEnviarWhatsApp() {
		if(btnEnviarWhatsApp == null) {
			btnEnviarWhatsApp = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.WHATSAPP);
			btnEnviarWhatsApp.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnEnviarWhatsApp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enviarNotificacao(TipoNotificacao.WHATSAPP);
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F7, btnEnviarWhatsApp.getActionPerformed());
		}
		return btnEnviarWhatsApp;
	}

	/**
	 * Does nothing without a selected row. Otherwise it sends the selected letter's id, shows an
	 * information message, reloads the grid to show the new status, and then restores the cursor.
	 * If sending throws, the method exits before the cursor reset line.
	 */
	private void transmitirCartaCorrecao() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			NfeManagerView.getInstance().enviarCartaCorrecao(getValorFromLinhaSelecionadaLong(""));

			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			atualizaTabela();
			setCursor(Cursor.getDefaultCursor());
		}
	}

	private void enviarNotificacao(TipoNotificacao tipoNotificacao) {
		JanelaEnviarNotificacaoCartaCorrecao j = new JanelaEnviarNotificacaoCartaCorrecao(tipoNotificacao);
		j.setIdNotaFiscal(idNotaFiscal);
		j.setVisible(true);
	}

	/**
	 * Import button on F11; the grid reload and the information message run only when importarXML
	 * returns without throwing.
	 */
	public UnicoButton getBtnImportarXML() {
		if (btnImportarXML == null) {
			btnImportarXML = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);
			btnImportarXML.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnImportarXML.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						importarXML();
						atualizaTabela();
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F11, btnImportarXML.getActionPerformed());
		}
		return btnImportarXML;
	}

	/**
	 * The chooser accepts single files under an XML extension filter. Only on APPROVE_OPTION is a
	 * transaction opened, the file imported for this invoice and the work committed. If the import
	 * throws, the commit is skipped and the exception reaches the button's handler.
	 */
	private void importarXML() throws UnicoMensagemUsuarioException {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		FileNameExtensionFilter xmlFilter = new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		fc.setFileFilter(xmlFilter);

		int result = fc.showOpenDialog(null);
		if (result == JFileChooser.APPROVE_OPTION) {
			ConnectionSql.inicioTransacao();
			CartaCorrecaoRN.getInstance().importarXML(Contexto.getInstance().getSessao(), idNotaFiscal, fc.getSelectedFile());
			ConnectionSql.commit();
		}
	}

	/**
	 * Print button on F10; errors from generating the document go to UnicoTratamentoExcecao.
	 */
	public UnicoButton getBtnImprimirCCE() {
		if(btnImprimirCCE == null) {
			btnImprimirCCE = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
			btnImprimirCCE.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnImprimirCCE.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						imprimirCCE();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
				}
			  }
			});
			configuraTeclaAtalho(KeyEvent.VK_F10, btnImprimirCCE.getActionPerformed());
		}
		return btnImprimirCCE;
	}

	/**
	 * The document is generated from the invoice id with a second argument of 0; the selected row
	 * is not used.
	 */
	private void imprimirCCE() throws UnicoMensagemUsuarioException {
		CCE.getInstance().geraCCE(idNotaFiscal, 0);
	}
}
