/*
 * Shows stock adjustments in a list window that runs in one of two modes fixed at construction:
 * counting or plain adjustment. The constructor picks the grid, buttons, shortcut keys and filter
 * panel for the mode. Selection listeners enable or disable the action buttons from the selected
 * row's status and permissions. The filter panel rebuilds the grid controller's conditions before
 * each refresh. The field transacao carries the operation code to the child transaction window, so
 * each operation sets it before calling the inherited method that opens that window.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.FinalizacaoAjusteEstoque;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.modulo.produto.ww.AbstractProdutoCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.BigDecimalColunaDecimalCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.QuantidadeProdutoCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilJanelaProgresso;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AjusteEstoqueWW extends JanelaTrabalharCom<AjusteEstoqueRN> {

	private UnicoButton btnEstornar;
	private UnicoButton btnGerarNotaControlePerda;
	private UnicoComboBox comboPeriodoFiltro;
	private UnicoDateField dataInicial;
	private UnicoDateField dataFinal;

	/**
	 * Fixed for the life of the window; filtrar, criaTransacaoFilha, incluir, alterar and the
	 * filter panel layout all branch on it.
	 */
	private final boolean contagem;
	/**
	 * Operation code handed to the child transaction by criaTransacaoFilha: 0 from the include
	 * button, 1 from alterar, 2 from excluir, 4 from visualizar. Each sets it just before the
	 * inherited call, so a stale value would open the child with the wrong operation.
	 */
	private int transacao;

	private UnicoButton botaoIncluirAjuste;
	private UnicoButton botaoFinalizarContagem;
	private UnicoEnumComboBox<StatusAjusteEstoque> comboStatus;

	private UnicoTablePanel<AjusteEstoqueItemRN> tableItens;
	private UnicoCheckBox checkListarItens;

	/**
	 * Builds the window in mode order: grid controller first, then buttons and shortcuts, then
	 * listeners, then the items panel. In counting mode the date fields are preset to the current
	 * month and filtrar runs at once, so the list opens filtered. In adjustment mode it is not
	 * filtered here.
	 */
	public AjusteEstoqueWW(final boolean ehContagem) {
		super(null, ehContagem ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
		this.contagem = ehContagem;
		this.setColunaDescricao(XorStringDecoderA.decode(""));

		if (ehContagem) {
			getTablePanel().setGridControler(AjusteEstoqueRN.getInstance().getGridContagem(Contexto.getInstance().getSessao()));
		} else {
			getTablePanel().setGridControler(AjusteEstoqueRN.getInstance().getGridAjuste(Contexto.getInstance().getSessao()));
		}

		// The inherited include button is hidden and replaced by the window's own include button
		// with F2. Delete and alter are shown only in counting mode, and alterar also returns
		// early outside it.
		getBtnIncluir().setVisible(false);
		this.getBtnExcluir().setVisible(ehContagem);
		this.getBtnAlterar().setVisible(ehContagem);
	    // Printing is hidden when the licence manager reports isStart.
	    this.setBtnImprimirVisible(!LicencaManager.getInstance().isStart());

		montaJanela();

	    // Index 0 is passed so the include action is placed ahead of the other action buttons.
	    this.addButtonAcao(getBotaoIncluirAjuste(), 0);

		if (ehContagem) {
			this.addButtonAcao(getBotaoFinalizarContagem());
			this.configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoFinalizarContagem().getActionPerformed());
		}

		this.addComponenteCabecalho(criaPainelPesquisa());

		adicionarImpressaoEtiquetaProduto();
		// The reversal button is added only when the feature is active. The listener in
		// addListenerTable still calls getBtnEstornar on every selection, and the lazy getter
		// creates the button even when it is never shown.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTORNAR_AJUSTE_ESTOQUE)) {
			this.addButtonAcao(getBtnEstornar());
			this.configuraTeclaAtalho(KeyEvent.VK_F7, getBtnEstornar().getActionPerformed());
		}

		// The loss control note exists only in adjustment mode and only when the feature is
		// active.
		if (!ehContagem && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLE_PERDA)) {
			this.addButtonAcao(getBtnGerarNotaControlePerda());
			this.configuraTeclaAtalho(KeyEvent.VK_F8, getBtnGerarNotaControlePerda().getActionPerformed());
		}

		this.configuraTeclaAtalho(KeyEvent.VK_F2, getBotaoIncluirAjuste().getActionPerformed());

		addListenerTable();
		configuraTable();

		// The items grid is added as work panel 1, below the main list. It starts hidden and is
		// shown only while the list items checkbox is checked.
		if (!ehContagem) {
			this.addPainelTrabalho(getTableItens(), 1);
			getTableItens().setVisible(false);
		}

		if (ehContagem) {
			getFiltroDataInicial().setValor(DataHoraFactory.getLocalDateInicioMes());
			getFiltroDataFinal().setValor(DataHoraFactory.getLocalDateFimMes());
			filtrar();
		}

	}

	/**
	 * Adds a second selection listener that runs only when a row is selected and the window is not
	 * view only. It reloads items if the checkbox is on. It then sets delete, alter and finalize
	 * from podeAlterar. getBotaoFinalizarContagem is called in both modes, so the lazy getter
	 * creates that button even in adjustment mode.
	 */
	private void configuraTable() {
		getTable().getSelectionModel().addListSelectionListener(evento -> {

			if (isLinhaSelecionada() && !isApenasVisualizar()) {

				if (getCheckListarItens().isSelected()) {
					carregarItens();
				}

				try {
					boolean podeAlterar = podeAlterar();
					getBtnExcluir().setEnabled(podeAlterar);
					getBtnAlterar().setEnabled(podeAlterar);
					getBotaoFinalizarContagem().setEnabled(podeAlterar);
				} catch (UnicoMensagemUsuarioException e) {
					// When podeAlterar fails, the error is shown and the three buttons keep
					// whatever state they had before.
					UnicoTratamentoExcecao.tratarErro(e);
					return;
				}
			}
		});

		// Paints only the status column with the colour of the status found by
		// EnumUtils.getPorCampo from the cell value. An unmatched value falls back to white, as do
		// all other columns.
		getTablePanel().setConfiguradorTableCellRenderer((componente, linha, coluna) -> {
			if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
				StatusAjusteEstoque status = EnumUtils.getPorCampo(StatusAjusteEstoque.class, "",
						getTable().getValueAt(linha, getTable().getIndexColuna(XorStringDecoderA.decode(""))));
				if (status != null) {
					componente.setBackground(status.getCor().getCor());
				} else {
					componente.setBackground(Color.WHITE);
				}

			} else {
				componente.setBackground(Color.WHITE);
			}
		});
	}

	/**
	 * On every selection change, reversal starts enabled and the loss note button starts disabled.
	 * When an adjustment is found, reversal stays on only if it is FINALIZADO. The loss note
	 * button turns on only for a finalized adjustment with no loss note id (null or zero) whose
	 * motive exists and has isControlePerda set. If no adjustment is found, reversal stays enabled
	 * and the action's own checks apply.
	 */
	private void addListenerTable() {
		getTable().getSelectionModel().addListSelectionListener(e -> {
			getBtnEstornar().setEnabled(true);
			getBtnGerarNotaControlePerda().setEnabled(false);
			AjusteEstoque ajusteSelecionado = getAjusteSelecionado();
			if(ajusteSelecionado != null) {
				getBtnEstornar().setEnabled(StatusAjusteEstoque.FINALIZADO.equals(ajusteSelecionado.getStatus()));
				if(ajusteSelecionado.getStatus() == StatusAjusteEstoque.FINALIZADO && Util.longNullOuZero(ajusteSelecionado.getIdNotaFiscalControlePerda())) {
					MotivoAjusteEstoque motivo = MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajusteSelecionado.getIdMotivo());
					if(motivo != null)
						getBtnGerarNotaControlePerda().setEnabled(motivo.isControlePerda());
				}
			}
		});
	}

	/**
	 * Created lazily. The action guards the selected id and re-reads the adjustment, so a row
	 * whose status changed since selection is ignored silently.
	 */
	private UnicoButton getBtnEstornar() {
		if (btnEstornar == null) {
			btnEstornar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnEstornar.setNomeAcao(XorStringDecoderA.decode(""));
			btnEstornar.addActionListener(e -> {
				Long idSelecionado = getValorFromLinhaSelecionadaLong("");
				// A null or zero id means nothing usable is selected, so a warning is shown and
				// nothing is changed.
				if (Util.longNullOuZero(idSelecionado)) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					return;
				}

				try {
					AjusteEstoque ajusteAntes = AjusteEstoqueRN.getInstance().buscarPorId(idSelecionado);
					if (!StatusAjusteEstoque.FINALIZADO.equals(ajusteAntes.getStatus())) {
						return;
					}

					// Only the first choice (index 0) proceeds. Closing the dialog or picking the
					// second choice cancels.
					int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") });
					if (opcao != 0) {
						return;
					}
					// Begin, estornar and commit wrap the reversal. The commit runs whether
					// estornar returns true or false.
					ConnectionSql.inicioTransacao();
					boolean estornou = AjusteEstoqueRN.getInstance().estornar(Contexto.getInstance().getSessao(), idSelecionado);
					ConnectionSql.commit();
					if (estornou) {
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						atualizaTabela();
						// The after snapshot is read after the commit and the refresh, so the
						// audit entry, written with code 1, pairs the state before reversal with
						// the committed state.
						AjusteEstoque ajusteDepois = AjusteEstoqueRN.getInstance().buscarPorId(idSelecionado);
						GravarAuditoriaUsuario.getInstance().gravar(Contexto.getInstance().getSessao(), AjusteEstoqueRN
								.getInstance().getTabela(), 1, ajusteAntes, ajusteDepois);
					} else {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}

				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
					return;
				}

			});
		}
		return btnEstornar;
	}

	/**
	 * The child receives this window's id, a title chosen by mode, the current transacao code and
	 * the mode flag.
	 */
	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		return new AjusteEstoqueTransacao(this.getId(), this.contagem ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""),
				this.transacao, this.contagem);
	}

	/**
	 * If an unfinished adjustment already exists for this mode, mostraTransacao(1) is called
	 * instead of the inherited inclusion, so a second pending adjustment is not started.
	 */
	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		if (AjusteEstoqueRN.getInstance().isPossuiAjusteNaoFinalizado(Contexto.getInstance().getSessao(), this.contagem)) {
			mostraTransacao(1);
		} else {
			super.incluir();
		}
	}

	/**
	 * Delete follows the same rule as alter: a selected id the business rule allows to change.
	 */
	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return podeAlterar();
	}

	/**
	 * Returns false when the selected id is null or zero, or when permiteAlterar refuses it. The
	 * id is read from the row once for each check.
	 */
	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(getValorFromLinhaSelecionadaLong(""))
				|| !AjusteEstoqueRN.getInstance().permiteAlterar(getValorFromLinhaSelecionadaLong(""))) {
			return false;
		}
		return true;
	}

	/**
	 * Created lazily. The action needs a selected row. It generates the loss control invoice from
	 * the adjustment id inside a begin and commit pair, refreshes the list, and then reports the
	 * new invoice number.
	 */
	private UnicoButton getBtnGerarNotaControlePerda() {
		if (btnGerarNotaControlePerda == null) {
			btnGerarNotaControlePerda = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
			btnGerarNotaControlePerda.setNomeAcao(XorStringDecoderA.decode(""));
			btnGerarNotaControlePerda.addActionListener(e -> {
				if (isLinhaSelecionada()) {
					try {
						ConnectionSql.inicioTransacao();
						NotaFiscal notaControlePerda = NotaFiscalRN.getInstance().gravarNotaFiscalControlePerdaPorIdAjusteEstoque(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""));
						ConnectionSql.commit();
						atualizaTabela();
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + notaControlePerda.getNumeroNotaFiscal() + XorStringDecoderA.decode(""));
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return btnGerarNotaControlePerda;
	}

	/**
	 * Registers the extra print option only when the label module is active. Printing opens a
	 * product label emission document for the selected adjustment id, and nothing happens without
	 * a selected row.
	 */
	private void adicionarImpressaoEtiquetaProduto() {
		if (ModuloManager.getInstance().isAtivo(Modulo.ETIQUETA)) {
			addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
				@Override
				public String getDescricao() {
					return XorStringDecoderA.decode("");
				}

				@Override
				public String getIcone() {
					return null;
				}

				@Override
				public void imprimir() throws UnicoMensagemUsuarioException {
					if (isLinhaSelecionada()) {
						Long id = getIDAjusteSelecionado();

						TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(null, id));
					}
				}
			});
		}
	}

	private Long getIDAjusteSelecionado() {
		return getValorFromLinhaSelecionadaLong("");
	}

	/**
	 * In counting mode the panel shows the period combo before the dates and the status combo
	 * after them. In adjustment mode it shows a label before the dates and the list items checkbox
	 * after them. Search runs filtrar and clear runs limpar.
	 */
	private JPanel criaPainelPesquisa() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		UnicoButton btnPesquisar;
		btnPesquisar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
		btnPesquisar.addActionListener(e -> filtrar());
		UnicoButton btnLimpar;
		btnLimpar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
		btnLimpar.addActionListener(e -> limpar());

		if (this.contagem) {
			panel.add(getComboPeriodoFiltro());
		} else {
			panel.add(new JLabel(XorStringDecoderA.decode("")));
		}

		panel.add(getFiltroDataInicial());
		panel.add(new JLabel(XorStringDecoderA.decode("")));
		panel.add(getFiltroDataFinal());
		if (this.contagem) {
			panel.add(new JLabel(XorStringDecoderA.decode("")));
			panel.add(getComboStatus());
		} else {
			panel.add(getCheckListarItens());
		}
		panel.add(btnPesquisar);
		panel.add(btnLimpar);
		return panel;
	}

	/**
	 * Holds two options with index 0 as the default. filtrar treats index 1 as a filter on the
	 * closing date and time and any other index as a plain date filter.
	 */
	private UnicoComboBox getComboPeriodoFiltro() {
		if (comboPeriodoFiltro == null) {
			comboPeriodoFiltro = new UnicoComboBox("");
			comboPeriodoFiltro.addItem(XorStringDecoderA.decode(""));
			comboPeriodoFiltro.addItem(XorStringDecoderA.decode(""));
			comboPeriodoFiltro.setSelectedIndex(0);
		}
		return comboPeriodoFiltro;
	}

	public UnicoEnumComboBox<StatusAjusteEstoque> getComboStatus() {
		if (comboStatus == null) {
			comboStatus = new UnicoEnumComboBox<>(StatusAjusteEstoque.class, true, XorStringDecoderA.decode(""));
		}
		return comboStatus;
	}

	private UnicoDateField getFiltroDataInicial() {
		if (dataInicial == null) {
			dataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return dataInicial;
	}

	private UnicoDateField getFiltroDataFinal() {
		if (dataFinal == null) {
			dataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return dataFinal;
	}

	/**
	 * Starts from an empty condition list each time, so filters never accumulate between searches.
	 * A status condition, compared by the status id as an int, is added only in counting mode when
	 * a status is chosen.
	 */
	private void filtrar() {
		getTablePanel().getGridControler().limparCondicoes();

		if (this.contagem && getComboStatus().getValor() != null) {
			getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			getTablePanel().getGridControler()
					.addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getComboStatus().getValor().getId().intValue()));
		}

		// Na contagem, a segunda opção do período filtra pela data de fechamento (data e hora)
		if (this.contagem && getComboPeriodoFiltro().getSelectedIndex() == 1) {
			// The bounds become date times from the start of the first day to LocalTime.MAX on the
			// last day. For example, 1 to 31 includes the 31st at 23:59:59.999999999, so closings
			// late on the final day are kept.
			getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			if (getFiltroDataInicial().getLocalDate() != null) {
				getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""),
						Operador.MAIOR_IGUAL_QUE, getFiltroDataInicial().getLocalDate().atTime(LocalTime.MIN)));
			}
			if (getFiltroDataFinal().getLocalDate() != null) {
				getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""),
						Operador.MENOR_IGUAL_QUE, getFiltroDataFinal().getLocalDate().atTime(LocalTime.MAX)));
			}

		} else {
			// Plain LocalDate bounds, both inclusive. Either bound may be empty; with both empty
			// only the reference is added and no date limit applies.
			getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			if (getFiltroDataInicial().getLocalDate() != null) {
				getTablePanel().getGridControler().addCondicao(
						new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, getFiltroDataInicial().getLocalDate()));
			}
			if (getFiltroDataFinal().getLocalDate() != null) {
				getTablePanel().getGridControler().addCondicao(
						new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, getFiltroDataFinal().getLocalDate()));
			}

		}

		atualizaTabela();
	}

	/**
	 * Resets both combos in either mode, and the lazy getters create them if absent. Conditions
	 * are cleared directly instead of through filtrar, so after clearing, the counting list is no
	 * longer limited to the current month.
	 */
	private void limpar() {
		getComboStatus().setValor(null);
		getComboPeriodoFiltro().setSelectedIndex(0);
		getFiltroDataInicial().setValor(null);
		getFiltroDataFinal().setValor(null);
		getTablePanel().getGridControler().limparCondicoes();
		atualizaTabela();
	}

	/**
	 * Alteration happens only in counting mode with a selected row in an editable window, and only
	 * when podeAlterar allows it.
	 */
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		if (!isLinhaSelecionada() || isApenasVisualizar() || !this.contagem) {
			return;
		}

		if (podeAlterar()) {
			this.transacao = 1;
			super.alterar();
		}
	}

	/**
	 * Has no mode check of its own; the delete button is shown only in counting mode.
	 */
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		if (!isLinhaSelecionada() || isApenasVisualizar()) {
			return;
		}

		if (podeExcluir()) {
			this.transacao = 2;
			super.excluir();
		}
	}

	/**
	 * Viewing needs only a selected row; no permission check is made.
	 */
	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		if (!isLinhaSelecionada()) {
			return;
		}
		this.transacao = 4;
		super.visualizar();
	}

	// *******************************************************************************
	// Botões de ação
	// *******************************************************************************

	private AjusteEstoque getAjusteSelecionado() {
		return AjusteEstoqueRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
	}

	/**
	 * Resets transacao to 0 before incluir, because an earlier alter, delete or view may have left
	 * another code that criaTransacaoFilha would pass on.
	 */
	public UnicoButton getBotaoIncluirAjuste() {
		if (botaoIncluirAjuste == null) {
			botaoIncluirAjuste = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirAjuste.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirAjuste.addActionListener(evento -> {
				this.transacao = 0;
				try {
					incluir();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
					return;
				}
			});
		}
		return botaoIncluirAjuste;
	}

	/**
	 * Finalization runs in steps: permission check, OK or Cancel where only 0 continues, loading
	 * the finalization data, then the finalization dialog. The finalization itself runs only if
	 * that dialog reports isOk. A null finalization returns before the list refresh. Every other
	 * path without an exception ends in atualizaTabela.
	 */
	public UnicoButton getBotaoFinalizarContagem() {
		if (botaoFinalizarContagem == null) {
			botaoFinalizarContagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoFinalizarContagem.setNomeAcao(XorStringDecoderA.decode(""));
			botaoFinalizarContagem.addActionListener(new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						if (podeAlterar()) {
							int result = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
							if (result == 0) {
								FinalizacaoAjusteEstoque finalizacao = getFinalizacaoAjusteEstoque();
								if (finalizacao == null) {
					                return;
					            }
								// isOk is read right after setVisible returns, so the dialog is
								// expected to block until closed.
								final JanelaFinalizacaoContagem janelaContagem = new JanelaFinalizacaoContagem(finalizacao);
								janelaContagem.setVisible(true);
								if (janelaContagem.isOk()) {
									UtilJanelaProgresso<Object> janela = new UtilJanelaProgresso<>(() -> {
										// The id is read inside the task, from the selection at
										// the time it runs. The adjustments the dialog lists as
										// not counted are passed to finalizarContagem, and before
										// and after snapshots are audited with code 1.
										Long idSelecionado = getValorFromLinhaSelecionadaLong("");
										AjusteEstoque ajusteAntes = AjusteEstoqueRN.getInstance().buscarPorId(idSelecionado);
										AjusteEstoqueRN.getInstance().finalizarContagem(Contexto.getInstance().getSessao(), idSelecionado,
												janelaContagem.getTableAjustesNaoContados().getFonteDados());
										AjusteEstoque ajusteDepois = AjusteEstoqueRN.getInstance().buscarPorId(idSelecionado);
										GravarAuditoriaUsuario.getInstance().gravar(Contexto.getInstance().getSessao(), AjusteEstoqueRN.getInstance().getTabela(),
												1, ajusteAntes, ajusteDepois);
										return null;
									}, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true);
									janela.iniciar();
								}

							}
						}
						atualizaTabela();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
						return;
					}
				}

			});
		}
		return botaoFinalizarContagem;
	}

	/**
	 * Runs iniciaFinalizacaoContagem for the selected id in a progress window and returns its
	 * result. A null result makes the finalize action stop without opening the dialog.
	 */
	private FinalizacaoAjusteEstoque getFinalizacaoAjusteEstoque() {
        UtilJanelaProgresso<FinalizacaoAjusteEstoque> progresso = new UtilJanelaProgresso<>(() -> AjusteEstoqueRN.getInstance()
                .iniciaFinalizacaoContagem(getValorFromLinhaSelecionadaLong("")), XorStringDecoderA.decode(""), null, false);
        progresso.iniciar();
        return progresso.getResult();
    }

	/**
	 * Created lazily. createTable runs before the two renderers are put in the map. The quantity
	 * column uses the decimals in use, and the preferred size fixes a width of 1024 with a nominal
	 * height of 10.
	 */
	private UnicoTablePanel<AjusteEstoqueItemRN> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTablePanel<>();
			tableItens.setPreferredSize(new Dimension(1024, 10));
			tableItens.setGridControler(AjusteEstoqueItemRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			tableItens.createTable();
			tableItens.getMapRenderer().put(XorStringDecoderA.decode(""),
					new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0));
			tableItens.getMapRenderer().put("",
					new BigDecimalColunaDecimalCellRenderer(XorStringDecoderA.decode("")));
		}
		return tableItens;
	}

	/**
	 * Checking shows the items grid and loads the selected adjustment's items at once. Unchecking
	 * only hides the grid, so the last loaded rows stay until the next load.
	 */
	public UnicoCheckBox getCheckListarItens() {
		if (checkListarItens == null) {
			checkListarItens = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkListarItens.setToolTipText(XorStringDecoderA.decode(""));
			checkListarItens.addActionListener(e -> {
				if (checkListarItens.isSelected()) {
					getTableItens().setVisible(true);
					if (isLinhaSelecionada()) {
						carregarItens();
					}
				} else {
					getTableItens().setVisible(false);
				}
			});
		}
		return checkListarItens;
	}

	/**
	 * Replaces all item grid conditions with one equality on the selected adjustment id, then
	 * refreshes with false passed to atualizaTabela. With no id, the previous items stay
	 * unchanged.
	 */
	private void carregarItens() {
		if (isLinhaSelecionada()) {
			List<Condicao> condicoes = new ArrayList<>();
			Long idSelecionado = getValorFromLinhaSelecionadaLong("");
			if (idSelecionado != null) {
				condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idSelecionado));
				getTableItens().getGridControler().setCondicoes(condicoes);
				getTableItens().atualizaTabela(false);
			}
		}
	}

}
