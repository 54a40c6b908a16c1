/*
 * Provides a Swing work-with window over price-change schedules, with a main grid filtered by date
 * range, status and optionally branch, and a lower grid that lists the items of the selected
 * schedule. Selecting a row reloads the item grid and sets the edit, delete, check and release
 * buttons from that schedule's status flags. Toolbar actions check schedules, release their
 * prices, do both in one database transaction, delete or cancel them, and open label printing at
 * current or scheduled prices. Every refresh through atualizaTabela also reloads the item grid,
 * and isConferencia is handed to the child window to open it in checking mode.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.regranegocio.ProgramacaoAlteracaoPrecoItemCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilFilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoRN;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

public class ProgramacaoAlteracaoPrecoWW extends JanelaTrabalharCom<ProgramacaoAlteracaoPrecoRN> {

	public static final long serialVersionUID = 6424980397050698642L;
	private UnicoButton botaoGerarEtiquetasPrecoProgramado;
	private UnicoButton botaoGerarEtiquetasPrecoAtual;
	private UnicoSplitButton splitButtonEtiquetas;
	private UnicoButton btnConferir;
	private UnicoButton btnLiberarPreco;
	private UnicoButton btnConferirLiberarPreco;
	private UnicoEnumComboBox<StatusProgramacaoAlteracaoPreco> comboStatus;
	private UnicoDateField udfDe;
	private UnicoDateField udfAte;

	/**
	 * Raised only around the alterar call of the check button, so criaTransacaoFilha builds the
	 * child window in checking mode; false at all other times.
	 */
	private boolean isConferencia = false;
	private UnicoTablePanel<ProgramacaoAlteracaoPrecoItemRN> gridItensDasProgramacoes;
	private UnicoAutoCompletionComboBox comboFilial;

	/**
	 * Builds the window in order: business rule and layout, then the selection listener and extra
	 * toolbar actions, then the filter header with today's filter, and last the item grid.
	 */
	public ProgramacaoAlteracaoPrecoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ProgramacaoAlteracaoPrecoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));

		setBtnVisualizarVisible(false);

		montaJanela();

		// On each selection change, a non-null, non-zero schedule id reloads the item grid and
		// sets the buttons from that schedule's status; with no id, the buttons keep their
		// previous state.
		getTable().getSelectionModel().addListSelectionListener((evento) ->  {
			Long idProgramacao = getValorFromLinhaSelecionadaLong("");
			if (!Util.longNullOuZero(idProgramacao)) {
				carregaItens();
				StatusProgramacaoAlteracaoPreco status = ProgramacaoAlteracaoPrecoRN.getInstance().getStatus(idProgramacao);
				getBtnAlterar().setEnabled(status.isPermiteAlterar());
				confereBtnExcluir(status);
				getBtnConferir().setEnabled(status.isPermiteConferir());
				getBtnLiberarPreco().setEnabled(status.isPermiteLiberar());
			}
		});

		// Toolbar slots 5 to 8 hold the extra actions: F6 checks, F7 releases, F8 prints labels at
		// current price and Ctrl+F8 at scheduled price through the split button's two entries, and
		// F9 checks and releases together.
		addButtonAcao(getBtnConferir(), 5);
		configuraTeclaAtalho(KeyEvent.VK_F6, getBtnConferir().getActionPerformed());
		
		addButtonAcao(getBtnLiberarPreco(), 6);
		configuraTeclaAtalho(KeyEvent.VK_F7, getBtnLiberarPreco().getActionPerformed());
		
		addButtonAcao(getSplitButton(), 7);
		configuraTeclaAtalho(KeyEvent.VK_F8, getBotaoGerarEtiquetasPrecoAtual().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F8, KeyEvent.CTRL_DOWN_MASK, getBotaoGerarEtiquetasPrecoProgramado().getActionPerformed());
		
		addButtonAcao(getBtnConferirLiberarPreco(), 8);
		configuraTeclaAtalho(KeyEvent.VK_F9, getBtnConferirLiberarPreco().getActionPerformed());
		
		// The header is added before filtroDataAtual fills its date fields, status and branch
		// combo with today's values and applies them.
		addComponenteCabecalho(getPanelFiltro());
		filtroDataAtual();

		// The item grid starts with one fixed equality condition and loads at once, before any
		// schedule is selected.
		addPainelTrabalho(getGridItensDasProgramacoes(), 1);
		getGridItensDasProgramacoes().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Long.parseLong(XorStringDecoderA.decode(""))));
		getGridItensDasProgramacoes().atualizaTabela();
	}

	/**
	 * Opens the transaction window with 0 only when inclusion is allowed and the window is not
	 * view-only, then refreshes both grids.
	 */
	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		boolean podeIncluir = podeIncluir() && !isApenasVisualizar();
		if (podeIncluir) {
			mostraTransacao(0);
			atualizaTabela();
		}
	}

	/**
	 * Deletes or cancels the marked schedules as a group. When no ids are marked but a row is
	 * highlighted, that row's id is used alone. All schedules must pass
	 * validaStatusProgramacaoAlteracaoPreco, so they share the first one's status, and that status
	 * chooses between cancelling and deleting.
	 */
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		List<Long> ids = getTablePanel().getIdsSelecionados("");
		if (Util.listNullOrEmpty(ids) && isLinhaSelecionada()) {
			ids.add(getTablePanel().getValorFromLinhaSelecionadaLong(""));
		}
		if (!Util.listNullOrEmpty(ids)) { 
			List<ProgramacaoAlteracaoPreco> programacoes = ProgramacaoAlteracaoPrecoRN.getInstance().buscarListaPorIds(ids);
			StatusProgramacaoAlteracaoPreco status = programacoes.get(0).getStatus();

			boolean valida = validaStatusProgramacaoAlteracaoPreco(programacoes);
			if (!valida)
				return;

			// Cancel path: each schedule is cancelled through the business rule and the grid is
			// refreshed after each one.
			if (status.isPermiteCancelar()) {
				int opcao = MensagemSistema.showMensagemPerguntaYESNO(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + 
						(programacoes.size() > 1 ?
								XorStringDecoderA.decode("") :
									XorStringDecoderA.decode("")));
				// Only an answer of 0 from the yes/no dialog proceeds; any other answer leaves the
				// schedules untouched.
				if (opcao == 0) {
					for (ProgramacaoAlteracaoPreco programacao : programacoes) {
						ProgramacaoAlteracaoPrecoRN.getInstance().cancelar(programacao, Contexto.getInstance().getSessao());
						atualizaTabela();
					}
				}

			} else {
				int opcao = MensagemSistema.showMensagemPerguntaYESNO(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + 
						(programacoes.size() > 1 ?
								XorStringDecoderA.decode("") :
									XorStringDecoderA.decode("")));
				if (opcao == 0) {
					// Delete path: items are removed by the same schedule ids first, then the
					// schedule rows themselves.
					ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdsProgramacao(Contexto.getInstance().getSessao(), ids);
					ProgramacaoAlteracaoPrecoRN.getInstance().excluirLista(Contexto.getInstance().getSessao(), programacoes);
					atualizaTabela();
				}
			}
		}
	}

	/**
	 * Double-click editing follows the edit button, which the selection listener enables from the
	 * schedule status.
	 */
	@Override
	protected boolean podeAlterarDuploClickGrid() {
		return getBtnAlterar().isEnabled();
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// Passes the current id and isConferencia, which is true only while the check button is
		// editing a single schedule.
		return new ProgramacaoAlteracaoPrecoTransacao(getId(), XorStringDecoderA.decode(""), isConferencia);
	}

	/**
	 * Checked on each call, so branch filtering and the branch combo follow the per-branch price
	 * feature at the moment of use.
	 */
	private boolean isHabilitaPrecoPorFilial() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
	}

	/**
	 * Created once; its action prints labels at current prices (true), and errors are shown
	 * through the common handler.
	 */
	private UnicoButton getBotaoGerarEtiquetasPrecoAtual() {
		if (botaoGerarEtiquetasPrecoAtual == null) {
			botaoGerarEtiquetasPrecoAtual = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), 
					IconesFactory.Botoes.IMPRIMIR);
			botaoGerarEtiquetasPrecoAtual.setNomeAcao(XorStringDecoderA.decode(""));
			botaoGerarEtiquetasPrecoAtual.addActionListener( e -> {
				try {
					imprimirEtiquetas(true);
				} catch (UnicoMensagemUsuarioException unicoEx) {
					UnicoTratamentoExcecao.tratarErro(unicoEx);
				}
			});
		}

		return botaoGerarEtiquetasPrecoAtual;
	}

	/**
	 * Created once; its action prints labels at scheduled prices (false), and errors are shown
	 * through the common handler.
	 */
	private UnicoButton getBotaoGerarEtiquetasPrecoProgramado() {
		if (botaoGerarEtiquetasPrecoProgramado == null) {
			botaoGerarEtiquetasPrecoProgramado = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), 
					IconesFactory.Botoes.IMPRIMIR);
			botaoGerarEtiquetasPrecoProgramado.setNomeAcao(XorStringDecoderA.decode(""));
			botaoGerarEtiquetasPrecoProgramado.addActionListener( e -> {
				try {
					imprimirEtiquetas(false);
				} catch (UnicoMensagemUsuarioException unicoEx) {
					UnicoTratamentoExcecao.tratarErro(unicoEx);
				}
			});
		}

		return botaoGerarEtiquetasPrecoProgramado;
	}

	/**
	 * Groups both label buttons; the getters return the same instances that the F8 and Ctrl+F8
	 * shortcuts trigger.
	 */
	private UnicoSplitButton getSplitButton() {
		if (splitButtonEtiquetas == null) {
			splitButtonEtiquetas = new UnicoSplitButton(
					XorStringDecoderA.decode(""));
			splitButtonEtiquetas.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));
			splitButtonEtiquetas.setToolTipText(XorStringDecoderA.decode(""));
			splitButtonEtiquetas.add(getBotaoGerarEtiquetasPrecoAtual());
			splitButtonEtiquetas.add(getBotaoGerarEtiquetasPrecoProgramado());
		}
		return splitButtonEtiquetas;
	}

	/**
	 * Loads all items of the selected schedule and opens a label document with them; pPrecoAtual
	 * picks current (true) or scheduled (false) prices. Nothing happens without a selected row or
	 * when the lookup returns null.
	 */
	private void imprimirEtiquetas(boolean pPrecoAtual) throws UnicoMensagemUsuarioException {
		Long idProgramacaoAlteracaoPreco = getValorFromLinhaSelecionadaLong("");
		if (idProgramacaoAlteracaoPreco != null) {
			List itens = ProgramacaoAlteracaoPrecoItemRN.getInstance().buscarListaPorIdProgramacao(idProgramacaoAlteracaoPreco);
			if (itens != null) {
				EmissaoEtiquetaProduto emissaoEtiquetaProduto = new EmissaoEtiquetaProduto(null, itens, pPrecoAtual);
				TrabalharComFrame.addDocument(emissaoEtiquetaProduto);
			}
		}
	}

	/**
	 * More than one marked schedule goes to conferirPreco for bulk checking; exactly one opens the
	 * edit window in checking mode by raising isConferencia around alterar; none does nothing.
	 */
	private UnicoButton getBtnConferir() {
		if (btnConferir == null) {
			btnConferir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), 
					IconesFactory.Botoes.DETALHAR);
			btnConferir.setNomeAcao(XorStringDecoderA.decode(""));
			btnConferir.addActionListener( e -> {
				List<Long> ids = getTablePanel().getIdsSelecionados("");
				if (ids.size() > 1) { 
					conferirPreco();
				} else if (ids.size() == 1) {
					try {
						isConferencia = true;
						alterar();
						isConferencia = false;
					} catch (UnicoMensagemUsuarioException unicoEx) {
						UnicoTratamentoExcecao.tratarErro(unicoEx);
					}
				}
			});
		}

		return btnConferir;
	}

	private UnicoButton getBtnLiberarPreco() {
		if (btnLiberarPreco == null) {
			btnLiberarPreco = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), 
					IconesFactory.Botoes.VISUALIZAR_REAJUSTEPRECO);
			btnLiberarPreco.setNomeAcao(XorStringDecoderA.decode(""));
			// Release action runs liberarPreco over the marked schedules.
			btnLiberarPreco.addActionListener( e -> liberarPreco());
		}
		return btnLiberarPreco;
	}
	
	private UnicoButton getBtnConferirLiberarPreco() {
		if (btnConferirLiberarPreco == null) {
			btnConferirLiberarPreco = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), 
					IconesFactory.Botoes.VISUALIZAR_REAJUSTEPRECO);
			btnConferirLiberarPreco.setNomeAcao(XorStringDecoderA.decode(""));
			// Combined action runs conferirLiberarPreco over the marked schedules.
			btnConferirLiberarPreco.addActionListener( e -> conferirLiberarPreco());
		}
		return btnConferirLiberarPreco;
	}

	private UnicoDateField getUnicoDateFieldDe() {
		if (udfDe == null) {
			udfDe = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return udfDe;
	}

	private UnicoDateField getUnicoDateFieldAte() {
		if (udfAte == null) {
			udfAte = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return udfAte;
	}

	/**
	 * Index 0 becomes a blank entry meaning no status filter, index 1 is preselected, and ALTERADO
	 * is removed so it cannot be chosen.
	 */
	private UnicoEnumComboBox<StatusProgramacaoAlteracaoPreco> getComboStatus() {
		if (comboStatus == null) {
			comboStatus = new UnicoEnumComboBox<StatusProgramacaoAlteracaoPreco>(StatusProgramacaoAlteracaoPreco.class, XorStringDecoderA.decode(""));
			comboStatus.insertItemAt("", 0);
			comboStatus.setSelectedIndex(1);
			comboStatus.removeItem(StatusProgramacaoAlteracaoPreco.ALTERADO);
		}
		return comboStatus;
	}

	/**
	 * Builds a new panel on each call; the date fields and combos are the shared lazy instances,
	 * while the search button is created here and runs filtrar. The branch label and combo are
	 * added only with the per-branch feature.
	 */
	private UnicoPanel getPanelFiltro() {
		UnicoPanel p = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));

		UnicoButton btnPesquisiar = new UnicoButton(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				IconesFactory.Botoes.PESQUISAR);
		btnPesquisiar.addActionListener(evt -> filtrar());

		p.add(new JLabel(XorStringDecoderA.decode("")));
		p.add(getUnicoDateFieldDe());
		p.add(new JLabel(XorStringDecoderA.decode("")));

		p.add(getUnicoDateFieldAte());

		p.add(new JLabel(XorStringDecoderA.decode("")));
		p.add(getComboStatus());

		if (isHabilitaPrecoPorFilial()) {
			p.add(new JLabel(XorStringDecoderA.decode("")));
			p.add(getComboFilial());
		}

		p.add(btnPesquisiar);
		return p;
	}

	/**
	 * Rebuilds the main grid conditions from the current filter values. Clearing regular and
	 * default conditions first drops the today-only equality conditions set by filtroDataAtual. An
	 * empty field adds no condition, so with no dates and the blank status those filters let every
	 * schedule through.
	 */
	private void filtrar() {
		getTablePanel().getGridControler().limparCondicoes();
		getTablePanel().getGridControler().limparCondicoesDefault();

		StatusProgramacaoAlteracaoPreco status = null;
		if (getComboStatus().getSelectedIndex() != 0) {
			status = (StatusProgramacaoAlteracaoPreco) getComboStatus().getSelectedItem();
		}

		// With the blank status, status stays null and the delete button is disabled.
		confereBtnExcluir(status);

		if (status != null) {
			getTablePanel().getGridControler().addCondicao(
					new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, status.getId().intValue()));
		}

		// The range is inclusive: the from date adds a greater-or-equal condition, the to date a
		// less-or-equal one.
		if (getUnicoDateFieldDe().getLocalDate() != null) {
			getTablePanel().getGridControler().addCondicao(
					new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, getUnicoDateFieldDe().getLocalDate()));
		}
		if (getUnicoDateFieldAte().getLocalDate() != null) {
			getTablePanel().getGridControler().addCondicao(
					new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, getUnicoDateFieldAte().getLocalDate()));
		}

		// With no branch chosen (null or zero), the grid is limited to every branch of the user's
		// profile through CONTIDO_EM; e.g. a profile with branches 3 and 7 gives membership in [3,
		// 7]. Otherwise it is limited to the chosen branch.
		if (isHabilitaPrecoPorFilial()) {
			Long idFilial = getComboFilial().getValorLong();
			if (Util.longNullOuZero(idFilial)) {
				Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();				
				List<Filial> filiais = PerfilFilialRN.getInstance().buscaListaFilialPorIdPerfil(idPerfil);
				getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, filiais.stream().map(Filial::getId).toArray(Long[]::new)));
			} else {
				getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idFilial));
			}
		}
		
		atualizaTabela();
	}

	/**
	 * Sets the starting filter: both date fields show today and the grid is limited by equality to
	 * today, to the combo's preselected status and, with the per-branch feature, to the session
	 * branch, which is also set into the branch combo.
	 */
	private void filtroDataAtual() {
		getTablePanel().getGridControler().limparCondicoesDefault();

		LocalDate hoje = DataHoraFactory.getData();

		//define o 'de' e 'até' para data atual
		getTablePanel().getGridControler().limparCondicoes();
		
		getUnicoDateFieldDe().setValor(hoje);
		getUnicoDateFieldAte().setValor(hoje);
		getTablePanel().getGridControler().addCondicao(
				new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, hoje));
		getTablePanel().getGridControler().addCondicao(
				new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, hoje));

		//define status igual ao default do combo
		StatusProgramacaoAlteracaoPreco status = (StatusProgramacaoAlteracaoPreco) getComboStatus().getValor();
		getTablePanel().getGridControler().addCondicao(
				new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, status.getId().intValue()));

		if (isHabilitaPrecoPorFilial()) {
			Long idFilialAtual = Contexto.getInstance().getFilial().getId();
			
			// A null or zero session branch id adds no branch condition but is still set into the
			// combo.
			if (!Util.longNullOuZero(idFilialAtual)) {
				getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idFilialAtual));
			}
			getComboFilial().setValor(idFilialAtual);
		}

		atualizaTabela();
	}

	/**
	 * Releases each marked schedule on its own. Each must be CONFERIDA and dated no later than
	 * today; the first that fails shows a warning and stops the loop, and nothing here undoes
	 * releases already made. A release error is shown and the loop goes on to the next id.
	 */
	private void liberarPreco() {
		//Todas as ProgramacaoAlteracaoPreco selecionadas devem estar conferidas
		List<Long> ids = getTablePanel().getIdsSelecionados("");
		for (Long id : ids) {
			if (Util.longNullOuZero(id)) {
				continue;
			}
			ProgramacaoAlteracaoPreco programacao = ProgramacaoAlteracaoPrecoRN.getInstance().buscarPorId(id);
			if (programacao.getStatus() != StatusProgramacaoAlteracaoPreco.CONFERIDA) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode(""));
				return;
			}
			// isAfter means strictly later, so a schedule dated today is released.
			if (programacao.getDataProgramada().isAfter(DataHoraFactory.getData())) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode(""));
				return;
			}
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				ProgramacaoAlteracaoPrecoRN.getInstance().liberarPreco(Contexto.getInstance().getSessao(), programacao);
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode(""));
			} catch (UnicoMensagemUsuarioException unicoEx) {
				UnicoTratamentoExcecao.tratarErro(unicoEx);
			} finally {
				// Restored in finally so the cursor resets whether the release succeeds or throws.
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}
	
	/**
	 * Checks and releases all marked schedules inside one database transaction, committed only
	 * when every schedule succeeds. Schedules not found or without a scheduled date are dropped
	 * before processing.
	 */
	private void conferirLiberarPreco() {
		List<Long> ids = getTablePanel().getIdsSelecionados("");
		if (ids.isEmpty()) {
			return;
		}
		
		List<ProgramacaoAlteracaoPreco> programacoes = new ArrayList<>();
		
		for (Long id : ids) {
			if (Util.longNullOuZero(id)) {
				continue;
			}
			ProgramacaoAlteracaoPreco p = ProgramacaoAlteracaoPrecoRN.getInstance().buscarPorId(id);
			if (p != null && p.getDataProgramada() != null) {
				programacoes.add(p);
			}
		}
		
		// Sorted by scheduled date so older changes are applied first; schedules for the 5th and
		// the 3rd run as 3rd, then 5th.
		programacoes.sort(Comparator.comparing(ProgramacaoAlteracaoPreco::getDataProgramada));
		
		boolean deuErro = false;
		ConnectionSql.inicioTransacao();
		for (ProgramacaoAlteracaoPreco programacao : programacoes) {
			// Only AGENDADO or CONFERIDA schedules dated no later than today are accepted; any
			// other rolls back the whole transaction and returns without refreshing the grid.
			if (programacao.getStatus() != StatusProgramacaoAlteracaoPreco.CONFERIDA && programacao.getStatus() != StatusProgramacaoAlteracaoPreco.AGENDADO) {
				ConnectionSql.rollback();
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode(""));
				return;
			}
			if (programacao.getDataProgramada().isAfter(DataHoraFactory.getData())) {
				ConnectionSql.rollback();
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode(""));
				return;
			}
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The current user is stored as checker before release, since this path skips the
				// separate check step.
				programacao.setIdUsuarioConferencia(Contexto.getInstance().getUsuario().getId());
				ProgramacaoAlteracaoPrecoRN.getInstance().liberarPreco(Contexto.getInstance().getSessao(), programacao);
			} catch (UnicoMensagemUsuarioException unicoEx) {
				// An error rolls back, is reported and stops the loop; deuErro keeps the commit
				// from running, but the grid is still refreshed.
				deuErro = true;
				ConnectionSql.rollback();
				UnicoTratamentoExcecao.tratarErro(unicoEx);
				break;
			} finally {
				setCursor(Cursor.getDefaultCursor());
			}
		}
		
		if (!deuErro) {
			ConnectionSql.commit();
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""));
		}
		atualizaTabela();
	}

	/**
	 * Moves each marked AGENDADO schedule to checked status, one call per schedule. A schedule in
	 * any other status shows a warning and stops the loop, leaving earlier ones checked. The
	 * success message appears only when the processed id equals the last one in the selection, so
	 * it shows once.
	 */
	private void conferirPreco() {
		List<Long> ids = getTablePanel().getIdsSelecionados("");
		for (Long id : ids) {
			if (Util.longNullOuZero(id)) {
				continue;
			}
			ProgramacaoAlteracaoPreco programacao = ProgramacaoAlteracaoPrecoRN.getInstance().buscarPorId(id);
			boolean permiteConferir = StatusProgramacaoAlteracaoPreco.AGENDADO.equals(programacao.getStatus());
			
			if (!permiteConferir) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode(""));
				return;
			}

			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				ProgramacaoAlteracaoPrecoRN.getInstance().mudarStatusParaConferido(Contexto.getInstance().getSessao(), programacao);

				if (ids.get(ids.size() - 1).equals(id)) {
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), 
							XorStringDecoderA.decode(""));
				}
			} catch (UnicoMensagemUsuarioException unicoEx) {
				UnicoTratamentoExcecao.tratarErro(unicoEx);
			} finally {
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * Accepts the list only when every schedule can be deleted or cancelled and all share the
	 * first schedule's status; the first violation shows a warning and returns false. E.g.
	 * statuses [A, A, B] fail at the third, which keeps excluir from mixing cancel and delete
	 * paths.
	 */
	private boolean validaStatusProgramacaoAlteracaoPreco(List<ProgramacaoAlteracaoPreco> programacoes) {
		boolean valido = true;

		StatusProgramacaoAlteracaoPreco status = programacoes.get(0).getStatus();
		for (ProgramacaoAlteracaoPreco programacao : programacoes) {
			if (!programacao.getStatus().isPermiteExcluir() && !programacao.getStatus().isPermiteCancelar()) {
				valido = false;
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode(""));
				break;
			}

			if (!status.equals(programacao.getStatus())) {
				valido = false;
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode(""));
				break;
			}
		}

		return valido;
	}

	/**
	 * Branch combo loaded lazily from the branches of the user's profile. With more than one
	 * branch an entry with id -1 is added; otherwise an entry for the session branch is added.
	 * With no profile id the loader returns null.
	 */
	private UnicoAutoCompletionComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboFilial.setCarregarComboboxListener(() -> {
				Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();

				if (idPerfil == null) {
					return null;
				}

				UnicoComboboxControler comboboxControler;
				ItemComboBox itemCombo;
				
				ItemComboBox itemTodos = new ItemComboBox();
				itemTodos.setDescricao(XorStringDecoderA.decode(""));
				itemTodos.setId(-1);
				comboboxControler = FilialRN.getInstance().getComboPorIdPerfil(idPerfil);

				if (comboboxControler.getValores().size() > 1) {
					comboboxControler.add(itemTodos);

				} else {
					itemCombo = new ItemComboBox();
					itemCombo.setDescricao(Contexto.getInstance().getFilial().getNome());
					itemCombo.setId(Contexto.getInstance().getFilial().getId());
					comboboxControler.add(itemCombo);
				}

				return comboboxControler;
			});
		}

		return comboFilial;
	}

	/**
	 * Sets the delete button from a status: disabled with none; otherwise enabled when the status
	 * allows deleting or cancelling, with one caption when cancelling is allowed and another
	 * otherwise.
	 */
	private void confereBtnExcluir(StatusProgramacaoAlteracaoPreco status) {
		if (status == null) {
			getBtnExcluir().setEnabled(false);
			getBtnExcluir().setText(XorStringDecoderA.decode(""));
		} else {
			getBtnExcluir().setEnabled(status.isPermiteExcluir() || status.isPermiteCancelar());
			if (status.isPermiteCancelar()) {
				getBtnExcluir().setText(XorStringDecoderA.decode(""));
			} else {
				getBtnExcluir().setText(XorStringDecoderA.decode(""));
			}
		}
	}

	/**
	 * Item grid built once from the item business rule's grid controller; four columns get
	 * left-aligned price renderers, registered before createTable builds the table.
	 */
	private UnicoTablePanel<ProgramacaoAlteracaoPrecoItemRN> getGridItensDasProgramacoes() {
		if (gridItensDasProgramacoes == null) {
			gridItensDasProgramacoes = new UnicoTablePanel<>();
			gridItensDasProgramacoes.setGridControler(ProgramacaoAlteracaoPrecoItemRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			gridItensDasProgramacoes.getMapRenderer().put(XorStringDecoderA.decode(""),
					new PrecoCellRenderer(JLabel.LEFT, XorStringDecoderA.decode("")));
			gridItensDasProgramacoes.getMapRenderer().put(XorStringDecoderA.decode(""),
					new PrecoCellRenderer(JLabel.LEFT, XorStringDecoderA.decode("")));
			gridItensDasProgramacoes.getMapRenderer().put(XorStringDecoderA.decode(""),
					new PrecoCellRenderer(JLabel.LEFT, XorStringDecoderA.decode("")));
			gridItensDasProgramacoes.getMapRenderer().put(XorStringDecoderA.decode(""),
					new PrecoCellRenderer(JLabel.LEFT, XorStringDecoderA.decode("")));
			gridItensDasProgramacoes.createTable();
		}
		return gridItensDasProgramacoes;
	}

	/**
	 * Limits the item grid to the selected schedule by clearing its conditions and adding one
	 * equality on the schedule id. With no selection it adds the fixed startup condition without
	 * clearing first.
	 */
	private void carregaItens() {
		Long idProgramacao = getValorFromLinhaSelecionadaLong("");
		if (!Util.longNullOuZero(idProgramacao)) {
			getGridItensDasProgramacoes().getGridControler().limparCondicoes();
			getGridItensDasProgramacoes().getGridControler().addCondicao(
					new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idProgramacao));
		} else {
			getGridItensDasProgramacoes().getGridControler().addCondicao(
					new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Long.parseLong(XorStringDecoderA.decode(""))));
		}
		getGridItensDasProgramacoes().atualizaTabela();
	}

	@Override
	public void atualizaTabela() {
		// The main grid is refreshed first so carregaItens reads the selection that remains after
		// the reload.
		super.atualizaTabela();
		carregaItens();
	}

}
