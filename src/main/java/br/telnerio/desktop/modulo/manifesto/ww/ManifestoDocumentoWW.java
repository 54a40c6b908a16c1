/*
 * A Swing "work with" window lists manifest documents (MDF-e) through ManifestoDocumentoRN,
 * filtered by a date range in the header and coloured by status in one column. The constructor
 * builds the window, loads the first filtered page, then adds action buttons and a split menu of
 * extra actions. Each action reads the id of the selected row and passes it to MdfeManagerView, a
 * process window, a dialog or a child transaction. Selecting a row looks up its StatusManifesto
 * and enables buttons from its flags, and several menu actions then test the transmit button's
 * enabled state. Buttons and date fields are created lazily by their getters and cached in fields.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoSaidaDocumento;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusManifesto;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.regranegocio.ManifestoDocumentoCommonRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

/**
 * The type argument fixes the business-rule class held by the base window, and the constructor
 * installs its singleton instance.
 */
public class ManifestoDocumentoWW extends JanelaTrabalharCom<ManifestoDocumentoRN> {

	/**
	 * Each of these fields stays null until its getter first runs, so code should go through the
	 * getter rather than the field.
	 */
	private UnicoButton btnTransmitir;
	private UnicoButton btnEncerrar;
	private UnicoButton btnImprimirMDFE;
	/**
	 * Built by getBtnMultiplaSelecao, not by a getter of matching name; it holds the
	 * multi-selection toggle and the bulk XML action.
	 */
	private UnicoSplitButton btnAlteracaoEmMassa;
	private UnicoMenuItem btnXmlNfeTerceiros;
	private UnicoButton btnFiltrar;
	private UnicoButton btnLimparFitro;
	/**
	 * Both date fields start at the current month's bounds and are read only by filtrarDocumentos.
	 */
	private UnicoDateField dataInicialFiltro;
	private UnicoDateField dataFinalFiltro;

	public ManifestoDocumentoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ManifestoDocumentoRN.getInstance());
		montaJanela();
		montarBarraFerramentas();
		// filtrarDocumentos calls getTablePanel() and runs the query, so it must come after
		// montaJanela has built the window; this first load uses the month defaults of the date
		// getters.
		filtrarDocumentos();
		setColunaDescricao(XorStringDecoderA.decode(""));
		// Inclusion is disabled here; within this class new manifests are opened only from the XML
		// import item in the split menu.
		getBtnIncluir().setEnabled(false);
		addButtonAcao(getBtnTransmitir());
		addButtonAcao(getBtnEncerrar());
		addButtonAcao(getBtnImprimirMDFE());

		// Every item added to this menu calls a method that does nothing, or only warns, when no
		// row is selected.
		UnicoSplitButton splitAcoes = new UnicoSplitButton(XorStringDecoderA.decode(""));
		splitAcoes.setToolTipText(XorStringDecoderA.decode(""));
		splitAcoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

		UnicoMenuItem itemAtualizarStatus = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemAtualizarStatus.setNomeAcao(XorStringDecoderA.decode(""));
		itemAtualizarStatus.addActionListener(evt -> atualizarStatusMDFE());
		splitAcoes.add(itemAtualizarStatus);

		UnicoMenuItem itemValidarXml = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemValidarXml.setNomeAcao(XorStringDecoderA.decode(""));
		// A UnicoMensagemUsuarioException is caught and handed to UnicoTratamentoExcecao, so it is
		// shown to the user instead of escaping the event thread.
		itemValidarXml.addActionListener(event -> {
			try {
				validarXMLMDFE();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		});
		splitAcoes.add(itemValidarXml);

		UnicoMenuItem itemSalvarXml = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemSalvarXml.setNomeAcao(XorStringDecoderA.decode(""));
		itemSalvarXml.addActionListener(event -> {
			try {
				salvarXMLMDFE();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		});
		splitAcoes.add(itemSalvarXml);

		UnicoMenuItem itemEmail = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemEmail.setNomeAcao(XorStringDecoderA.decode(""));
		itemEmail.addActionListener(event -> enviarNotificacao(TipoNotificacao.EMAIL));
		splitAcoes.add(itemEmail);

		UnicoMenuItem itemWhatsapp = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemWhatsapp.setNomeAcao(XorStringDecoderA.decode(""));
		itemWhatsapp.addActionListener(event -> enviarNotificacao(TipoNotificacao.WHATSAPP));
		splitAcoes.add(itemWhatsapp);

		UnicoMenuItem itemCondutor = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemCondutor.setNomeAcao(XorStringDecoderA.decode(""));
		itemCondutor.addActionListener(event -> incluirCondutor());
		splitAcoes.add(itemCondutor);

		UnicoMenuItem itemPagamentosFrete = new UnicoMenuItem(XorStringDecoderA.decode(""));
		itemPagamentosFrete.setNomeAcao(XorStringDecoderA.decode(""));
		itemPagamentosFrete.addActionListener(event -> {
			try {
				pagamentosFrete();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		});
		splitAcoes.add(itemPagamentosFrete);
		// The import item and the multi-selection split button are nested inside this menu rather
		// than placed on the toolbar.
		splitAcoes.add(getBtnXmlNfeTerceiros());
		splitAcoes.add(getBtnMultiplaSelecao());
		addButtonAcao(splitAcoes);

		// Renderer components are reused across cells, so every cell outside the status column,
		// and any status cell whose status cannot be resolved, is set back to white; otherwise one
		// row's colour would leak into others.
		getTablePanel().setConfiguradorTableCellRenderer((componente, linha, coluna) -> {

			if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
				Long valueAt = (Long) getTable().getValueAt(linha, getTable().getIndexColuna(""));
				// buscarValoresPorID is called once for each painted cell of this column, keyed by
				// the row's id.
				Map mapGeral = ManifestoDocumentoRN.getInstance().buscarValoresPorID(valueAt, XorStringDecoderA.decode(""));
				StatusManifesto status = null;
				if (mapGeral != null) {
					// getPorId turns the stored id into the enum; a null map or an unmatched id
					// leaves status null and the cell white.
					status = EnumUtils.getPorId(StatusManifesto.class, mapGeral.get(XorStringDecoderA.decode("")));
				}
				if (status != null) {
					componente.setBackground(status.getPaleta().getCor());
				} else {
					componente.setBackground(Color.WHITE);
				}
			} else {
				componente.setBackground(Color.WHITE);
			}

		});

		// With no selection, in view-only mode, or when the status cannot be resolved, nothing is
		// changed, so the buttons keep the state set by the previous selection.
		getTable().getSelectionModel().addListSelectionListener(lse -> {

			if (isLinhaSelecionada() && !isApenasVisualizar()) {
				Long idSelecionado = getTablePanel().getValorFromLinhaSelecionadaLong("");
				Map mapGeral = ManifestoDocumentoRN.getInstance().buscarValoresPorID(idSelecionado, XorStringDecoderA.decode(""));
				StatusManifesto status = null;
				if (mapGeral != null) {
					status = EnumUtils.getPorId(StatusManifesto.class, mapGeral.get(XorStringDecoderA.decode("")));
				}
				if (status != null) {
					getBtnAlterar().setEnabled(status.isPermiteAlterar());
					// The delete button's text and enabled state come from the status's
					// TipoAcaoExcluir, the same value excluir() uses to choose between deleting
					// and cancelling.
					getBtnExcluir().setEnabled(status.getTipoAcaoExcluir().isHabilitaBotao());
					getBtnExcluir().setText(status.getTipoAcaoExcluir().getDescricaoBotao());
					getBtnTransmitir().setEnabled(status.isPermiteTransmitir());
					getBtnEncerrar().setEnabled(status.isPermiteEncerrar());
					getBtnImprimirMDFE().setEnabled(status.isPermiteImprimir());
				}
			}
		});

		// The footer shows one legend entry per StatusManifesto, using the same palette colour as
		// the renderer.
		for (StatusManifesto status : EnumUtils.criarLista(StatusManifesto.class)) {
			addComponenteRodape(new UnicoLegenda(status.getPaleta().getCor(), status.getDescricao()));
		}
	}

	/**
	 * Opens the same process window as transmitir but with 1 as its first argument instead of 0,
	 * and refreshes the table after setVisible returns so a changed status is shown.
	 */
	private void atualizarStatusMDFE() {
		if (isLinhaSelecionada()) {
			Long idManifestoSelecionado = getValorFromLinhaSelecionadaLong("");
			JanelaProcessoMDFE janelaProcessoMDFE = new JanelaProcessoMDFE(1, idManifestoSelecionado);
			janelaProcessoMDFE.doProcesso();
			janelaProcessoMDFE.setVisible(true);
			atualizaTabela();
		}
	}

	/**
	 * Validation runs only while the transmit button is enabled; salvarXMLMDFE, enviarNotificacao
	 * and incluirCondutor require it disabled, so for a given selection only one of these two
	 * groups acts.
	 */
	private void validarXMLMDFE() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada() && getBtnTransmitir().isEnabled()) {
			Long idManifestoSelecionado = getValorFromLinhaSelecionadaLong("");
			MdfeManagerView.getInstance().validarXML(idManifestoSelecionado);
		}
	}

	private void salvarXMLMDFE() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada() && !getBtnTransmitir().isEnabled()) {
			Long idManifestoSelecionado = getValorFromLinhaSelecionadaLong("");
			// The confirmation is shown only when salvarXmlEmDisco returns true; a false result
			// passes silently.
			if (MdfeManagerView.getInstance().salvarXmlEmDisco(idManifestoSelecionado)) {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
	}

	private void enviarNotificacao(TipoNotificacao tipoNotificacao) {
		if (isLinhaSelecionada() && !getBtnTransmitir().isEnabled()) {
			// The notification type comes from the menu item that was clicked, and one dialog
			// class serves both types.
			JanelaEnviarNotificacaoMdfe janela = new JanelaEnviarNotificacaoMdfe(tipoNotificacao);
			janela.setIdManifesto(getValorFromLinhaSelecionadaLong(""));
			janela.setVisible(true);
		}
	}

	private void incluirCondutor() {
		if (isLinhaSelecionada() && !getBtnTransmitir().isEnabled()) {
			JanelaIncluirCondutorMdfe janela = new JanelaIncluirCondutorMdfe(getValorFromLinhaSelecionadaLong(""));
			janela.setVisible(true);
		}
	}

	/**
	 * An id with no stored manifest does nothing; a manifest that is not AUTORIZADO raises a user
	 * message, which the menu item's handler displays.
	 */
	private void pagamentosFrete() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			ManifestoDocumento manifesto = ManifestoDocumentoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
			if (manifesto != null) {
				if (StatusManifesto.AUTORIZADO.equals(manifesto.getStatus())) {
					TrabalharComFrame.addDocument(new EventoPagamentoFreteMdfeWW(manifesto.getId()));
				} else {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
		}
	}

	/**
	 * Cria botão que processa toda a transmissão do documento eletrônico.
	 */
	private UnicoButton getBtnTransmitir() {
		// The F9 shortcut is registered only when the button is first created, bound to the same
		// action as a click.
		if (btnTransmitir == null) {
			btnTransmitir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.TRANSFERIR);
			btnTransmitir.addActionListener(evt -> transmitir());
			configuraTeclaAtalho(KeyEvent.VK_F9, btnTransmitir.getActionPerformed());
		}

		return btnTransmitir;
	}

	private void transmitir() {
		// The id is checked with longNullOuZero, so a null or 0 id shows a warning instead of
		// opening the process window.
		Long idSelecionado = getTablePanel().getValorFromLinhaSelecionadaLong("");

		if (!Util.longNullOuZero(idSelecionado)) {
			// 0 selects this window's transmit run; the table is refreshed after the window
			// returns to pick up the new status.
			JanelaProcessoMDFE janelaProcessoMDFE = new JanelaProcessoMDFE(0, idSelecionado);
			janelaProcessoMDFE.doProcesso();
			janelaProcessoMDFE.setVisible(true);
			atualizaTabela();
		} else {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Encerra MDFe.
	 */
	private UnicoButton getBtnEncerrar() {
		if (btnEncerrar == null) {
			btnEncerrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.FINALIZAR_ORDEM);
			btnEncerrar.addActionListener(evt -> encerrar());
			configuraTeclaAtalho(KeyEvent.VK_F8, btnEncerrar.getActionPerformed());
		}

		return btnEncerrar;
	}

	private void encerrar() {
		Long idSelecionado = getTablePanel().getValorFromLinhaSelecionadaLong("");
		// Same null-or-zero guard as transmitir; the table is refreshed only if the closing dialog
		// reports isOk(), so cancelling leaves the grid untouched.
		if (!Util.longNullOuZero(idSelecionado)) {
			JanelaEncerramentoMdfe janela = new JanelaEncerramentoMdfe(idSelecionado);
			janela.setVisible(true);
			if (janela.isOk()) {
				atualizaTabela();
			}
		} else {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	private UnicoButton getBtnImprimirMDFE() {
		if (btnImprimirMDFE == null) {
			btnImprimirMDFE = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPRIMIR);
			btnImprimirMDFE.addActionListener(evt -> {
				try {
					imprimirMdfe();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			// Ctrl+P is bound to the print action when the button is created.
			configuraTeclaAtalho(KeyEvent.VK_P, java.awt.Event.CTRL_MASK, btnImprimirMDFE.getActionPerformed());
		}

		return btnImprimirMDFE;
	}

	private void imprimirMdfe() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			// The document is sent to the screen output type rather than to a printer or file.
			MdfeManagerView.getInstance().imprimirDaMDFE(getValorFromLinhaSelecionadaLong(""), TipoSaidaDocumento.TELA);
		}
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			Long idSelecionado = getValorFromLinhaSelecionadaLong("");
			ManifestoDocumento manifestoDocumento = ManifestoDocumentoRN.getInstance().buscarPorId(idSelecionado);

			if (manifestoDocumento != null) {
				if (manifestoDocumento.getStatus().getTipoAcaoExcluir().equals(TipoAcaoExcluir.EXCLUIR)) {
					super.excluir();
				} else if (manifestoDocumento.getStatus().getTipoAcaoExcluir().equals(TipoAcaoExcluir.CANCELAR)) {
					String motivo = JanelaEntradaTexto.mostraJanelaTexto(XorStringDecoderA.decode(""), 15);
					if (!Util.stringNullOrEmpty(motivo)) {
						MdfeManagerView.getInstance().cancelarMDFe(manifestoDocumento, motivo);
						atualizaTabela();
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected JanelaTransacao<ManifestoDocumentoView> criaTransacaoFilha() {
		// The child transaction opened for editing is built from this window's id.
		return new ManifestoDocumentoTransacao(getId(), XorStringDecoderA.decode(""));
	}

	/**
	 * Both menu items share one listener that branches on the clicked component's name; the toggle
	 * state lives in that listener, so it persists across clicks while the window exists.
	 */
	private UnicoSplitButton getBtnMultiplaSelecao() {
		if (btnAlteracaoEmMassa == null) {
			final UnicoMenuItem itemMultipla = new UnicoMenuItem(XorStringDecoderA.decode(""));
			itemMultipla.setToolTipText(itemMultipla.getText());
			// This item starts disabled; it becomes usable only after the toggle has enabled it by
			// name.
			itemMultipla.setEnabled(false);
			itemMultipla.setName(XorStringDecoderA.decode(""));
			itemMultipla.setNomeAcao(XorStringDecoderA.decode(""));
			final UnicoMenuItem itemAcaoMassa = new UnicoMenuItem(XorStringDecoderA.decode(""));
			itemAcaoMassa.setToolTipText(XorStringDecoderA.decode(""));
			itemAcaoMassa.setName(XorStringDecoderA.decode(""));
			itemAcaoMassa.setNomeAcao(XorStringDecoderA.decode(""));
			ActionListener listener;
			itemAcaoMassa.addActionListener(listener = new ActionListener() {

				// Starts false, so the first toggle click turns multi-selection on.
				private boolean multiplaSelecaoHabilitada;

				// Linear search by component name over the direct children of the popup container;
				// returns null if no child matches.
				private UnicoMenuItem buscarMenuItem(String label, Container container) {
					for (Component component : container.getComponents()) {
						if (component.getName().equals(label)) {
							return (UnicoMenuItem) component;
						}
					}
					return null;
				}

				// Flipping the flag relabels the toggle item, enables or disables the bulk item,
				// and switches the grid's checkbox column on or off; the table panel is rebuilt
				// with its current columns so the checkbox change takes effect.
				private void habilitarDesabilitarMultiplaSelecao(Container parent) {
					multiplaSelecaoHabilitada = !multiplaSelecaoHabilitada;
					UnicoMenuItem menuItem = buscarMenuItem(XorStringDecoderA.decode(""), parent);
					menuItem.setText(multiplaSelecaoHabilitada ? XorStringDecoderA.decode("")
							: XorStringDecoderA.decode(""));
					menuItem.setToolTipText(multiplaSelecaoHabilitada
							? XorStringDecoderA.decode("")
							: XorStringDecoderA.decode(""));

					UnicoMenuItem menuItemAcoesEmMassa = buscarMenuItem(XorStringDecoderA.decode(""), parent);
					if (menuItemAcoesEmMassa != null) {
						menuItemAcoesEmMassa.setEnabled(multiplaSelecaoHabilitada);
					}

					getTablePanel().getGridControler().setUsarCheckbox(multiplaSelecaoHabilitada);
					getTablePanel().reconfigurarTablePanel(getTablePanel().getGridControler().getColunas(), null, false);
				}

				@Override
				public void actionPerformed(ActionEvent evt) {
					try {
						// The parent is the popup that holds both items, used to find sibling
						// items by name and to repaint afterwards.
						Container parent = ((Component) evt.getSource()).getParent();
						if (((Component) evt.getSource()).getName().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
							habilitarDesabilitarMultiplaSelecao(parent);
						} else if (((Component) evt.getSource()).getName().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
							// Ids come from the checked rows; an empty list warns and returns
							// before any file is written or the menu repainted.
							List<Long> idsSelecionados = getTablePanel().getIdsSelecionados("");
							if (Util.listNullOrEmpty(idsSelecionados)) {
								MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								return;
							}

							// The returned builder collects the error text; an empty result means
							// every selected manifest was saved, otherwise the errors go to a
							// detail dialog under a summary message.
							StringBuilder erros = MdfeManagerView.getInstance().salvarXmlEmDiscoEmMassa(idsSelecionados);
							if (Util.stringNullOrEmpty(erros.toString())) {
								MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							} else {
								JanelaMensagemComDetalhe.showMensagemAtencao(new StringBuilder()
										.insert(0, XorStringDecoderA.decode(""))
										.append(Util.lineSeparator)
										.append(XorStringDecoderA.decode("")).toString(), erros.toString());
							}
						}

						parent.repaint();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});

			// Attaching the same listener instance means both items read and flip the one
			// multiplaSelecaoHabilitada flag.
			itemMultipla.addActionListener(listener);
			btnAlteracaoEmMassa = new UnicoSplitButton(XorStringDecoderA.decode(""));
			btnAlteracaoEmMassa.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.SELECIONAR));
			btnAlteracaoEmMassa.setToolTipText(XorStringDecoderA.decode(""));
			btnAlteracaoEmMassa.add(itemAcaoMassa);
			btnAlteracaoEmMassa.add(itemMultipla);
		}
		return btnAlteracaoEmMassa;
	}

	public UnicoMenuItem getBtnXmlNfeTerceiros() {
		if (btnXmlNfeTerceiros == null) {
			btnXmlNfeTerceiros = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnXmlNfeTerceiros.addActionListener(e -> {
				final JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// Several files may be chosen at once, and all of them are combined into a single
				// manifest.
				fc.setMultiSelectionEnabled(true);
				fc.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
				if (fc.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal()) == JFileChooser.APPROVE_OPTION) {
					List<String> xmls = Arrays.stream(fc.getSelectedFiles())
							.filter((File arquivo) -> {
								// Null entries and files that no longer exist are dropped; if none
								// remain, nothing is imported and no window opens.
								return arquivo != null && arquivo.exists();
							})
							.map((File arquivo) -> {
								return Util.file2String(arquivo);
							})
							.collect(Collectors.toList());

					if (!Util.listNullOrEmpty(xmls)) {
						try {
							// Every remaining XML string is passed in one call, and the resulting
							// document fills the new transaction.
							ManifestoDocumento documento = ManifestoDocumentoCommonRN.getInstance().gerarManifestoComXML(xmls, true);
							JanelaTransacao<ManifestoDocumentoView> janelaTransacaoDocumentoImportar = new ManifestoDocumentoTransacao(this.getId(), XorStringDecoderA.decode(""));
							janelaTransacaoDocumentoImportar.setIdPrograma(this.getIdPrograma());
							// The transaction is set to mode 0 and shown, its form panel is
							// prepared and the binding id cleared, and only then is the form
							// filled with the generated document and opened as a document frame.
							janelaTransacaoDocumentoImportar.setModo(0);
							janelaTransacaoDocumentoImportar.eventoExibirTransacao();
							janelaTransacaoDocumentoImportar.getFormPanel().eventoMostraFormPanel(janelaTransacaoDocumentoImportar);
							janelaTransacaoDocumentoImportar.setIdBinding(null);
							janelaTransacaoDocumentoImportar.getFormPanel().populaView(documento);
							TrabalharComFrame.addDocument(janelaTransacaoDocumentoImportar);
						} catch (UnicoMensagemUsuarioException ex) {
							UnicoTratamentoExcecao.tratarErro(ex);
						}
					}
				}
			});
		}
		return btnXmlNfeTerceiros;
	}

	/**
	 * Fitro Datas na janela de Trabalhar Com
	 */
	private void montarBarraFerramentas() {
		// The dates are read only when the filter button is pressed; editing a field does not
		// reload the grid.
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getDataInicialFiltro());
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getDataFinalFiltro());
		addComponenteCabecalho(getBtnFiltrar());
		addComponenteCabecalho(getBtnLimparFiltro());
	}

	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.addActionListener(e -> {
				filtrarDocumentos();
			});
		}
		return btnFiltrar;
	}

	private void filtrarDocumentos() {
		// The start date is taken at 00:00:00 and the end at 23:59:59, so both days are fully
		// included: an end of 31 becomes 31 at 23:59:59, matched by MENOR_IGUAL_QUE. An empty
		// field adds no bound on that side, and two empty fields give no date condition.
		LocalDateTime inicio = getDataInicialFiltro().getLocalDate() == null ? null : getDataInicialFiltro().getLocalDate().atTime(0, 0, 0);
		LocalDateTime fim = getDataFinalFiltro().getLocalDate() == null ? null : getDataFinalFiltro().getLocalDate().atTime(23, 59, 59);

		List<Condicao> condicoes = new ArrayList<>();

		if (inicio != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, inicio));
		}

		if (fim != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, fim));
		}

		// The reference is added to the grid controller on every call, while setCondicoes replaces
		// the whole list of conditions before the table reloads.
		getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().atualizaTabela();
	}

	private UnicoButton getBtnLimparFiltro() {
		if (btnLimparFitro == null) {
			btnLimparFitro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			btnLimparFitro.addActionListener(e -> {
				// Both dates are cleared before filtering, so this reload runs with no date bound
				// at all rather than the month defaults.
				getDataInicialFiltro().setValor(null);
				getDataFinalFiltro().setValor(null);
				getTablePanel().limparFiltro();
				filtrarDocumentos();
			});
		}
		return btnLimparFitro;
	}

	private UnicoDateField getDataInicialFiltro() {
		if (dataInicialFiltro == null) {
			dataInicialFiltro = new UnicoDateField("");
			// Defaults to the start of the current month, so the grid first opens showing only
			// that month.
			dataInicialFiltro.setValor(DataHoraFactory.getDateInicioMes());
		}
		return dataInicialFiltro;
	}

	private UnicoDateField getDataFinalFiltro() {
		if (dataFinalFiltro == null) {
			dataFinalFiltro = new UnicoDateField("");
			dataFinalFiltro.setValor(DataHoraFactory.getDateFimMes());
		}
		return dataFinalFiltro;
	}

}
