/*
 * Lists point-of-sale closing records in a filterable grid and attaches actions to the selected
 * row. Those actions check a closing, reopen a closed one, print its statement, and open the
 * related receivables, cash-movement or operations windows. The constructor builds the buttons and
 * the filter form, installs a cell renderer and a row-load listener, then runs the first filter,
 * so the grid is loaded as soon as the window exists. Filter widgets are created lazily by their
 * getters and shared by filtrar and limparFiltro, which turn their values into query conditions on
 * the grid controller. Most row actions start from getDadosLinhaSelecionada, which reloads the
 * record by id through FechamentoPdvCommonRN and raises a user-facing exception when no row is
 * selected.
 */
package br.telnerio.desktop.modulo.pdv.ww.fechamento;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.modulo.financeiro.relatorio.FechamentoPdvRelatorioView;
import br.telnerio.desktop.modulo.financeiro.ww.ContaCorrenteLancamentoWW;
import br.telnerio.desktop.modulo.financeiro.ww.FinanceiroWW;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * Window bound to FechamentoPdvCommonRN. Ordinary edits go through the child transaction from
 * criaTransacaoFilha, while checking a closing opens its own FechamentoPdvConferenciaTransacao.
 */
public class FechamentoPdvWW extends JanelaTrabalharCom<FechamentoPdvCommonRN> {

	private UnicoPeriodoComponente txtPeriodo;
	private UnicoEnumComboBox<StatusFechamentoPdv> cmbStatus;

	private UnicoAutoCompletionComboBox cmbUsuario;

	private UnicoFilialComboBox     cmbFilial;
	private UnicoButton btnFiltrar;
	private UnicoButton btnLimpar;
	private UnicoButton btnConferir;
	private UnicoButton btnVisualizarOperacao;
	private UnicoButton btnExtratoCaixa;
	private UnicoButton btnReabrir;
	private UnicoButton btnFinanceiro;
	private UnicoButton btnCaixa;

	
	/**
	 * filtrar runs last so the renderer and the balance listener are already attached when the
	 * first rows load. The six action buttons are registered in this order.
	 */
	public FechamentoPdvWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(FechamentoPdvCommonRN.getInstance());
		setBtnAuditoriaVisible(false);
		montaJanela();
		addButtonAcao(getBtnConferir());
		addButtonAcao(getBtnVisualizarOperacao());
		addButtonAcao(getBtnExtratoCaixa());
		addButtonAcao(getBtnReabrir());
		addButtonAcao(getBtnFinanceiro());
		addButtonAcao(getBtnCaixa());
		addFiltros();
		configuraTable();
		atualizarSaldo();
		
		filtrar();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new FechamentoPdvTransacao(getId(), XorStringDecoderA.decode("")); 
	}
	
	private void configuraTable() {
		// Only the status column is recolored. The row's status value is mapped back to the enum,
		// and its palette color becomes the cell background. When no enum matches, the background
		// is left as the renderer produced it.
		getTablePanel().setConfiguradorTableCellRenderer((component, row, column) -> {
			if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
				StatusFechamentoPdv status = EnumUtils.getPorCampo(StatusFechamentoPdv.class, "",
						getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row));
				if (status != null) {
					component.setBackground(status.getPaleta().getCor());
				}
			}
		});
	}

	/**
	 * Suggestions for the user filter come from UsuarioRN. An empty selection adds no condition in
	 * filtrar.
	 */
	private UnicoAutoCompletionComboBox getCmbUsuario() {
		if (cmbUsuario == null) {
			cmbUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			cmbUsuario.setRegraNegocio(UsuarioRN.getInstance());
		}
		return cmbUsuario;
	}

	/**
	 * Both ends default to today, so the first load shows only today's closings. limparFiltro
	 * clears both ends, which drops the date conditions entirely.
	 */
	private UnicoPeriodoComponente getTxtPeriodo() {
		if (txtPeriodo == null) {
			txtPeriodo = new UnicoPeriodoComponente();
			txtPeriodo.setDataInicial(DataHoraFactory.getData());
			txtPeriodo.setDataFinal(DataHoraFactory.getData());
		}
		return txtPeriodo;
	}

	/**
	 * Starts with no selection, so no status condition is applied. PDV_OFFLINE is removed and
	 * cannot be chosen as a filter.
	 */
	private UnicoEnumComboBox<StatusFechamentoPdv> getCmbStatus() {
		if (cmbStatus == null) {
			cmbStatus = new UnicoEnumComboBox<>(StatusFechamentoPdv.class, true, "");
			cmbStatus.setValorDefault(null);
			cmbStatus.removeItem(StatusFechamentoPdv.PDV_OFFLINE);
		}

		return cmbStatus;
	}

	public UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.addActionListener(e -> filtrar());
		}
		return btnFiltrar;
	}

	private UnicoButton getBtnLimpar() {
		if (btnLimpar == null) {
			btnLimpar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			btnLimpar.addActionListener(e -> limparFiltro());
		}
		return btnLimpar;
	}

	/**
	 * The branch is reset to the session's current branch rather than emptied, so the branch
	 * condition survives a reset. Every other filter is cleared, and the grid reloads at once.
	 */
	private void limparFiltro() {
		getCmbFilial().setValor(Collections.singletonList(Contexto.getInstance().getFilial().getId()));
		getTxtPeriodo().setDataInicial(null);
		getTxtPeriodo().setDataFinal(null);
		getCmbStatus().setValor(null);
		getCmbUsuario().setValor(null);
		filtrar();
	}

	private UnicoButton getBtnFinanceiro() {
		if (btnFinanceiro == null) {
			btnFinanceiro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.CommandBarMenu.CONTASARECEBER);
			btnFinanceiro.addActionListener(e -> viewFinanceiro());
		}
		return btnFinanceiro;
	}

	public UnicoButton getBtnCaixa() {
		if (btnCaixa == null) {
			btnCaixa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.CommandBarMenu.CONTACORRENTE);
			btnCaixa.addActionListener(e -> viewCaixa());
		}
		return btnCaixa;
	}

	/**
	 * Only closings with a positive discounted value have receivables to show. A value of 0.00 or
	 * below stops here with a message. Otherwise a receivables window is opened and filtered by
	 * this closing's id as origin.
	 */
	private void viewFinanceiro() {
		try {
			FechamentoPdv fechamentoPdv = getDadosLinhaSelecionada();
			if (fechamentoPdv.getValorDescontado().compareTo(BigDecimal.ZERO) <= 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

			FinanceiroWW financeiro = new FinanceiroWW(TipoFinanceiro.RECEBER);
			TrabalharComFrame.addDocument(financeiro);
			
			// The window is fetched back from TrabalharComFrame by id after addDocument, and the
			// origin filter is applied to that registered instance.
			FinanceiroWW financeiroFrame = (FinanceiroWW) TrabalharComFrame.getJanela(financeiro.getId());
			
			financeiroFrame.filtrarPorOrigem(fechamentoPdv.getId(), 49);

		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * Resolves the closing's financial event ids through the rule, then the cash account tied to
	 * them. It opens a cash-movement window filtered by those events and that account.
	 */
	private void viewCaixa() {
		try {
			FechamentoPdv fechamentoPdv = getDadosLinhaSelecionada();
			Long[] eventos = FechamentoPdvCommonRN.getInstance().getIdEventos(fechamentoPdv);

			Long idCaixa = ContaCorrenteLancamentoRN.getInstance().getIdCaixa(eventos);
			
			ContaCorrenteLancamentoWW movimentacaoCaixa = 
					new ContaCorrenteLancamentoWW(XorStringDecoderA.decode(""), true);
			TrabalharComFrame.addDocument(movimentacaoCaixa);

			ContaCorrenteLancamentoWW caixaFrame = (ContaCorrenteLancamentoWW) TrabalharComFrame
					.getJanela(movimentacaoCaixa.getId());

			caixaFrame.filtrarPorEvento(eventos, idCaixa);

		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	private Long getIdCaixa(Long[] idsEventos) {
		if (!Util.arrayNullOrEmpty(idsEventos)) {
			List<ContaCorrenteLancamento> list = ContaCorrenteLancamentoRN.getInstance()
					.buscarPorIdEventoFinanceiro(idsEventos[0]);
			if (!list.isEmpty()) {
				return list.get(0).getIdcontacorrente();
			}
		}
		return Long.MIN_VALUE;
	}
	
	/**
	 * The branch combo appears only under an enterprise license. filtrar still reads getCmbFilial
	 * in every case, and that combo defaults to the session branch.
	 */
	private void addFiltros() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		if (LicencaManager.getInstance().isEnterprise()) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbFilial(), 60,
					false, true);
		}

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPeriodo(), 15,
				false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbStatus(), 30,
				false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbUsuario(), 30,
				false, false);

		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnFiltrar(), 6, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnLimpar(), 6, false, false);

		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), form, true);
		panel.packAllForms();

		addPainelTrabalho(panel, 0);
	}

	/**
	 * Each filter adds a condition only when it holds a value. The default one-day period gives a
	 * greater-or-equal and a less-or-equal condition on the same day, and both bounds are
	 * inclusive. The conditions replace the controller's previous set before the table reloads.
	 */
	private void filtrar() {
		LocalDate dataInicial = getTxtPeriodo().getDataInicial();
		LocalDate dataFinal = getTxtPeriodo().getDataFinal();
		Long valorLong = getCmbUsuario().getValorLong();
		StatusFechamentoPdv status = (StatusFechamentoPdv) getCmbStatus().getSelectedItem();
		Long[] filiais = getCmbFilial().getIdsFiliais(false);

		List<Condicao> condicoes = new ArrayList<>();
		if (dataInicial != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		// A null or zero user id counts as no user filter.
		if (!Util.longNullOuZero(valorLong)) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, valorLong));
		}
		if (status != null) {
			// Status is matched by its integer id, not by the enum itself.
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, status.getId().intValue()));
		}
		if (filiais != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, filiais));
		}

		// Conditions must be set before atualizaTabela, which reloads rows using them.
		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().atualizaTabela();
	}
	/**
	 * The default value is a single-element list holding the id of the session's current branch.
	 */
	public UnicoFilialComboBox getCmbFilial() {
		if (cmbFilial == null) {
			cmbFilial = new UnicoFilialComboBox(null,"",null,false);
			cmbFilial.setValor(Collections.singletonList(Contexto.getInstance().getFilial().getId()));
		}
		return cmbFilial;
	}
	
	private UnicoButton getBtnConferir() {
		if (btnConferir == null) {
			btnConferir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.FECHAR);
			btnConferir.addActionListener(e -> conferir());
		}
		return btnConferir;
	}

	/**
	 * The guards run in order, and each shows its own message and stops: an already closed record;
	 * pending processing on an open or pending closing; a cancelled confirmation; a missing
	 * cashier user; and an earlier open closing for the same user. Only after all pass does the
	 * checking transaction open.
	 */
	private void conferir() {
		if (!isLinhaSelecionada()) {
			return;
		}
		FechamentoPdv fechamento = FechamentoPdvCommonRN.getInstance().buscarPorId(
				getValorFromLinhaSelecionadaLong(""));

		if (fechamento.isFechado()) {
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			return;
		}

		// Pending processing blocks checking only while the closing is open or pending closing.
		if ((fechamento.isAberto() || fechamento.isPendenteFechamento()) && PendenciaProcessamentoRN.getInstance()
				.existePendenciaProcessamento(fechamento.getId())) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			return;
		}

		// Records not yet pending closing need explicit confirmation. Choosing the second option
		// (index 1) cancels.
		if (!fechamento.isPendenteFechamento()) {
			int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") });
			if (opcao == 1) {
				return;
			}
		}

		if (fechamento.getUsuarioCaixa() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""));
			return;
		}
		
		// Looks for another open closing of the same user dated before this one, excluding this
		// record's id. Its code and branch code are shown so the user knows which one to settle
		// first.
		FechamentoPdv fechamentoRetroativo = FechamentoPdvCommonRN.getInstance().buscarFechamentoRetroativoAbertoPorUsuario(fechamento.getIdUsuario(), fechamento.getData(), fechamento.getId());
		if (fechamentoRetroativo != null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
					+ fechamentoRetroativo.getCodigo() + XorStringDecoderA.decode("")
					+ fechamentoRetroativo.getFilial().getCodigo());
			return;
		}
		
		try {
			FechamentoPdvConferenciaTransacao fechamentoPdvTransacao = new FechamentoPdvConferenciaTransacao(getId(),
					XorStringDecoderA.decode(""));

			fechamentoPdvTransacao.setIdPrograma(getIdPrograma());
			fechamentoPdvTransacao.setModo(5);
			fechamentoPdvTransacao.eventoExibirTransacao();
			// The form panel is shown with the window's current child transaction before binding.
			// The id bound afterwards is read from the grid's ID column of the selected row.
			fechamentoPdvTransacao.getFormPanel().eventoMostraFormPanel(getTransacaoFilha());

			
			fechamentoPdvTransacao.setIdBinding(
					getTablePanel().getValorFromLinhaSelecionadaLong(getColunaID()));
			fechamentoPdvTransacao.setComplementoTitulo(getSufixoTituloJanela());
			TrabalharComFrame.addDocument(fechamentoPdvTransacao);

			setTransacaoFilha(fechamentoPdvTransacao);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * A closed closing can be edited only if the user picks the first option (index 0). Any other
	 * status, or a record not found, allows the edit without asking.
	 */
	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		FechamentoPdv fechamentoPdv = FechamentoPdvCommonRN.getInstance().buscarPorId(
				getValorFromLinhaSelecionadaLong(""));

		if (fechamentoPdv != null && fechamentoPdv.getStatus().equals(StatusFechamentoPdv.FECHADO)) {
			int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") });

			return opcao == 0;
		}
		return true;
	}

	/**
	 * Registered at index 0 on the table panel. For each loaded row that is not closed, and only
	 * when the balance column exists in the grid, the record is reloaded and the cell gets the
	 * balance computed by the rule. This costs one lookup per open row. Closed rows keep the value
	 * that came with the grid data.
	 */
	private void atualizarSaldo() {
		getTablePanel().addUnicoTableListener(0,new UnicoTableListener() {

			@Override
			public void inicioCarga() {}

			@Override
			public void carregaLinha(int id, Map<String, Object> dadosLinha) {
				// The status cell holds the description text, so it is compared case-insensitively
				// with FECHADO's description rather than by id.
				if (!((String) dadosLinha.get(XorStringDecoderA.decode(""))).
						equalsIgnoreCase(StatusFechamentoPdv.FECHADO.getDescricao()) && 
						getTable().getIndexColuna(XorStringDecoderA.decode("")) >= 0) { 

					Long idFechamento = (Long) dadosLinha.get("");

					FechamentoPdv fechamento = FechamentoPdvCommonRN.getInstance().buscarPorId(idFechamento);

					// Without a cashier user no balance is computed, and the cell keeps its loaded
					// value.
					if (fechamento != null && fechamento.getUsuarioCaixa() != null) {
						BigDecimal saldo = FechamentoPdvCommonRN.getInstance().getSaldo(fechamento);
						dadosLinha.put(XorStringDecoderA.decode(""), saldo);
					}
				}
			}

			@Override
			public void finalCarga() {}
		});
	}
	
	private UnicoButton getBtnVisualizarOperacao() {
		
		if (btnVisualizarOperacao == null) {
			btnVisualizarOperacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ABRIRPASTA);
			
			btnVisualizarOperacao.addActionListener(e -> {
				viewOperacoes();
			});
		}
		return btnVisualizarOperacao;
	}
	
	/**
	 * Opens the operations query for this closing, with both ends of its period set to the
	 * closing's own date, so only that day is shown.
	 */
	private void viewOperacoes() {
		try {
			
			FechamentoPdv dados = getDadosLinhaSelecionada();

			ConsultaOperacaoFechamentoPDVWW consultaOperacaoWW = 
					new ConsultaOperacaoFechamentoPDVWW(dados);

			consultaOperacaoWW.setIdPrograma(1486);
			consultaOperacaoWW.getTxtPeriodo().setDataInicial(dados.getData());
			consultaOperacaoWW.getTxtPeriodo().setDataFinal(dados.getData());

			TrabalharComFrame.addDocument(consultaOperacaoWW);
			
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		
	}

	private UnicoButton getBtnExtratoCaixa() {
		if (btnExtratoCaixa == null) {
			btnExtratoCaixa = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
			btnExtratoCaixa.addActionListener(e -> imprimirExtrato());
		}
		return btnExtratoCaixa;
	}


	/**
	 * Reads the id column of the selected row and reloads the full record from the rule, so
	 * callers see current data rather than grid values. With no selection it throws a user-facing
	 * exception instead of returning.
	 */
	private FechamentoPdv getDadosLinhaSelecionada() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			Long id = (Long) getTablePanel().getValorFromLinhaSelecionadaObject("");
			return FechamentoPdvCommonRN.getInstance().buscarPorId(id);

		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
	}
	
	/**
	 * Only closings in PENDENTE_SUPRIMENTO go to the standard edit. Every other status gets a
	 * warning, and no exception is thrown.
	 */
	@Override
	protected void alterar()  throws UnicoMensagemUsuarioException {
		FechamentoPdv fechamento = getDadosLinhaSelecionada();
		if (fechamento != null && fechamento.getStatus().equals(StatusFechamentoPdv.PENDENTE_SUPRIMENTO)) {
			super.alterar();
			return;
		}
		MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));
	}
	
	/**
	 * Same status rule as alterar, but a refusal is thrown so the caller handles it as an error.
	 */
	@Override
	protected void excluir()  throws UnicoMensagemUsuarioException {
		FechamentoPdv fechamento = getDadosLinhaSelecionada();		
		if (fechamento != null && fechamento.getStatus().equals(StatusFechamentoPdv.PENDENTE_SUPRIMENTO)) {
			super.excluir();
			return;
		}
		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));
	}
	
	private UnicoButton getBtnReabrir() {
		if (btnReabrir == null) {
			btnReabrir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						IconesFactory.Botoes.ABRIRPASTA);
			btnReabrir.addActionListener(e -> reabrirFechamento());
		}
		return btnReabrir;
	}
	
	/**
	 * Only closed records can be reopened, after a yes/no question whose default answer is index
	 * 1. Answer 0 reopens using the current session. The table refreshes after either answer. A
	 * record that is not closed raises a message, which is caught below.
	 */
	private void reabrirFechamento() {
		try {
			FechamentoPdv fechamento = getDadosLinhaSelecionada();
			if (fechamento.isFechado()) {
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode("")
						+ fechamento.getCodigo() + XorStringDecoderA.decode(""),  
						1) == 0) {
					FechamentoPdvCommonRN.getInstance().reabrirFechamento(fechamento, 
							Contexto.getInstance().getSessao());
				}
				getTablePanel().atualizaTabela();
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
			} 
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}
	
	/**
	 * The report view is registered first, and then it receives the closing's code to print.
	 */
	private void imprimirExtrato() {
		try {
			FechamentoPdv fechamento = getDadosLinhaSelecionada();
			FechamentoPdvRelatorioView fechamentoPdvRelatorioView = new FechamentoPdvRelatorioView();
			TrabalharComFrame.addDocument(fechamentoPdvRelatorioView);
			
			fechamentoPdvRelatorioView.setCodigoFechamento(fechamento.getCodigo());

		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}
}
