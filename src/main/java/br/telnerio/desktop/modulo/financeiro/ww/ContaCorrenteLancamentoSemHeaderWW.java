/*
 * Shows the entries of one cash or bank account in a work-with window, filtered by a period picked
 * in a combo, with actions to delete or reverse entries, partially reverse an event, identify
 * advances, reconcile, and reprint receipts. Each action is added only when its licensed feature
 * is on. setIdContaCorrente stores the account and calls carregaDados, which turns the combo
 * choice into a date range, sets the grid conditions, computes the opening balance and refreshes
 * the table. The balance fields are reached through the static accessors at the end. Windows
 * opened from here refresh this table when they close.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoContaCorrente;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteLancamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

/**
 * The generic argument ties the window to ContaCorrenteLancamentoRN, which the constructor
 * installs as its business rule.
 */
public class ContaCorrenteLancamentoSemHeaderWW extends JanelaTrabalharCom<ContaCorrenteLancamentoRN> {

	public static final long serialVersionUID = 1L;

	/**
	 * Cached pool that runs executaListenerCarregaDados off the caller's thread after each load
	 * with progress; it creates threads on demand.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Fixed at construction from the caixa flag; it decides whether reconciliation is offered and
	 * is appended to the child transaction's title.
	 */
	private final TipoContaCorrente tipoContaCorrente;
	/**
	 * Null until setIdContaCorrente is called; while it is null or zero, carregaDados sets no
	 * conditions and computes no balances.
	 */
	private Long idContaCorrente;
	/**
	 * Captured once when the window is built, so HOJE and ONTEM keep using that day even if the
	 * window stays open past midnight, while SEMANA and MES ask DataHoraFactory on every load.
	 */
	private final LocalDate DATA_DE_HOJE = DataHoraFactory.getData();
	/**
	 * Starts at zero and is replaced on each load by the balance on the day before the range
	 * start; read through getSaldoAnterior.
	 */
	private BigDecimal saldoAnterior = BigDecimal.ZERO;
	private UnicoEnumComboBox<TipoPeriodoExtratoBancario> comboFiltro;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoButton botaoFiltrar;
	private UnicoButton btnIdentificarAdiantamento;
	private UnicoButton botaoEstornarParcialmente;
	private UnicoButton btnReimpressaoRecibo;
	/**
	 * Reset to null at the start of every load and left null when no account is set;
	 * setSaldoPeriodo can overwrite it from outside.
	 */
	private BigDecimal saldoPeriodo;
	private UnicoSplitButton botaoConciliacao;
	private UnicoMenuItem botaoConciliacaoArquivo;
	private UnicoMenuItem botaoConciliacaoManual;
	private UnicoMenuItem botaoDesconciliacao;

	public ContaCorrenteLancamentoSemHeaderWW(Boolean caixa) {
		super(null, XorStringDecoderA.decode(""));
		// caixa must not be null, because it is unboxed here.
		this.tipoContaCorrente = caixa ? TipoContaCorrente.CAIXA : TipoContaCorrente.BANCOS;

		setRegraNegocio(ContaCorrenteLancamentoRN.getInstance());
		setColunaDescricao("");
		setColunaID("");
		setBtnVisualizarVisible(false);
		montaJanela();
		// Adds the filter widgets to the header and hides the period editor, since the combo
		// starts on HOJE.
		montaBarraFerramentas();

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
			addButtonAcao(getBtnIdentificarAdiantamento());
		}

		// Reconciliation is offered only for bank accounts, never for cash accounts.
		if (TipoContaCorrente.BANCOS.equals(tipoContaCorrente) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONCILIACAO_BANCARIA)) {
			addButtonAcao(getBotaoConciliacao());
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTORNAR_EVENTO_FINANCEIRO_PARCIALMENTE)) {
			addButtonAcao(getBotaoEstornarParcialmente());
		}

		if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.REIMPRESSAO_RECIBO)) {
			addButtonAcao(getBtnReimpressaoRecibo());
			// Binds F8 to the action of a reprint button.
			configuraTeclaAtalho(KeyEvent.VK_F8, getBtnReimpressaoRecibo().getActionPerformed());	
		}

		// The built-in totalizer is turned off; the balance listener registered next is given this
		// window, and the static saldo accessors below take a window of this type.
		getTablePanel().doUseTotalizador(false);

		getTablePanel().addUnicoTableListener(new ContaCorrenteLancamentoSemHeaderWWSaldoListener(this));

		// idContaCorrente is still null here, so this first refresh runs before any account filter
		// from carregaDados is set.
		atualizaTabela();
	}

	public void setIdContaCorrente(Long idContaCorrente) throws UnicoMensagemUsuarioException {
		this.idContaCorrente = idContaCorrente;
		// Reloads with progress, so the executor hook also runs for the new account.
		carregaDadosProgresso();
	}

	public Long getIdContaCorrente() {
		return idContaCorrente;
	}

	// Busca a coluna mais larga à esquerda das três colunas de referência, para posicionar o totalizador
	final int buscaPosicaoParaTotalizador() {
		int posicao = 0;
		int maior = 0;
		int posicao1 = getTable().getColumnModel().getColumnIndex(
				XorStringDecoderA.decode(""));

		int posicao2 = getTable().getColumnModel().getColumnIndex(
				XorStringDecoderA.decode(""));

		int posicao3 = getTable().getColumnModel().getColumnIndex(
				XorStringDecoderA.decode(""));

		// m is the smallest index of the three reference columns, and only columns to its left are
		// scanned. For example, with indices 5, 3 and 7, m is 3; if columns 0 to 2 are 80, 120 and
		// 120 wide, the result is 1, because the strict > keeps the first widest column. If m is 0
		// the loop never runs and 0 is returned. A reference column that is missing makes
		// getColumnIndex throw IllegalArgumentException.
		int m = 0;
		m = Math.min(posicao1, posicao2);
		m = Math.min(m, posicao3);

		for (int i = 0; i < getTable().getColumnModel().getColumnCount() && i < m; i++) {
			if (getTable().getColumnModel().getColumn(i).getWidth() > maior) {
				maior = getTable().getColumnModel().getColumn(i).getWidth();
				posicao = i;
			}
		}
		return posicao;	
	}

	/**
	 * Deletes each entry that has no event, one at a time, under the current session; excluir
	 * calls it inside the transaction it opens.
	 */
	private void excluiLancamentosSemEvetos(List<ContaCorrenteLancamento> lancamentosSemEvento) throws UnicoMensagemUsuarioException {
		for (ContaCorrenteLancamento l : lancamentosSemEvento) {
			ContaCorrenteLancamentoRN.getInstance().excluir(l, Contexto.getInstance().getSessao());
		}
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		StringBuilder bufferMensagem = new StringBuilder();

		// Both flags are false, so reversed and reconciled entries are included in the selection.
		List<ContaCorrenteLancamento> lancamentos = getLancamentosSelecionados(false, false);

		// With nothing selected, the method only warns and returns without refreshing.
		if (Util.listNullOrEmpty(lancamentos)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		Map<Long, List<ContaCorrenteLancamento>> lancamentosPorEvento;
		// Entries with a null event must be filtered out first, because Collectors.groupingBy
		// throws NullPointerException on a null key.
		lancamentosPorEvento = lancamentos.stream().filter(l -> {
			if (l.getEvento() != null) { return true;}
			return false;
		}).collect(Collectors.groupingBy(ContaCorrenteLancamento::getEvento));

		List<ContaCorrenteLancamento> lancamentosSemEvento = lancamentos.stream().filter(l -> {
			if (l.getEvento() == null) { return true;}
			return false;
		}).collect(Collectors.toList());

		// Three maps keyed by event id with message text. validaLancamento fills them for each
		// event, and it also receives the whole selection.
		HashMap<Long, String> eventosBloquear = new HashMap<>();
		HashMap<Long, String> eventosAlertar = new HashMap<>();
		HashMap<Long, String> eventosConfirmar = new HashMap<>();

		for (Long idEvento : lancamentosPorEvento.keySet()) {
			ContaCorrenteLancamentoRN.getInstance().validaLancamento(idEvento, eventosAlertar, eventosBloquear, eventosConfirmar, lancamentos);
		}

		// Entries without an event count as blocking too, so they are listed under the same
		// heading as the blocked events.
		boolean possuiEventoBloqueado = eventosBloquear.size() > 0 || !Util.listNullOrEmpty(lancamentosSemEvento);

		StringBuilder linha = new StringBuilder();
		// Builds a separator by appending the same piece 148 times.
		int qtdHifen = 148;
		while (qtdHifen > 0) {
			qtdHifen--;
			linha.append(XorStringDecoderA.decode(""));
		}

		if (possuiEventoBloqueado) {
			bufferMensagem.append(XorStringDecoderA.decode(""));
			bufferMensagem.append(Util.lineSeparator);
			bufferMensagem.append(linha);

			for (Map.Entry<Long, String> eventoBloqueio : eventosBloquear.entrySet()) {
				ContaCorrenteLancamentoRN.getInstance().montaMensagem(eventoBloqueio.getValue(), lancamentosPorEvento.get(eventoBloqueio.getKey()), bufferMensagem);
			}

			ContaCorrenteLancamentoRN.getInstance().montaMensagem(XorStringDecoderA.decode(""), lancamentosSemEvento, bufferMensagem);
		}

		boolean passou = false;
		// The direct prompt appears only when nothing is blocked, there are no alerts and at least
		// one event needs confirmation; any answer other than 1 sets passou. For example, with
		// confirmations {7} and empty alert and block maps, the prompt is shown and passou sends
		// the flow to the reversal branch.
		if(!possuiEventoBloqueado && eventosAlertar.size() == 0 && eventosConfirmar.size() > 0){
			passou = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 1) != 1 ? true : false;
		}
		
		// se existirem alertas ou confirmações, lista os estornos a lançar
		if(!passou && (eventosAlertar.size() > 0 || eventosConfirmar.size() > 0)){

			// Blank lines separate this section from the blocked section written above.
			if (possuiEventoBloqueado) {
				bufferMensagem.append(Util.lineSeparator);
				bufferMensagem.append(linha);
				bufferMensagem.append(Util.lineSeparator);
				bufferMensagem.append(Util.lineSeparator);
			}

			bufferMensagem.append(XorStringDecoderA.decode(""));
			bufferMensagem.append(Util.lineSeparator);
			bufferMensagem.append(linha);

			for (Map.Entry<Long, String> eventoBloqueio : eventosAlertar.entrySet()) {
				ContaCorrenteLancamentoRN.getInstance().montaMensagem(eventoBloqueio.getValue(), lancamentosPorEvento.get(eventoBloqueio.getKey()), bufferMensagem);
			}

			if (eventosConfirmar.size() > 0) {
				for (Map.Entry<Long, String> eventoBloqueio : eventosConfirmar.entrySet()) {
					ContaCorrenteLancamentoRN.getInstance().montaMensagem(eventoBloqueio.getValue(), lancamentosPorEvento.get(eventoBloqueio.getKey()), bufferMensagem);
				}
			}
		}

		// The confirmed path creates reversal entries in one transaction instead of deleting
		// anything.
		if (passou) {
			try {
				ConnectionSql.inicioTransacao();

				// lança estornos
				for (Map.Entry<Long, String> entry : eventosConfirmar.entrySet()) {
					// Takes, from the selection, the entries whose event is the confirmed id, and
					// creates an opposite entry for each one, stamped with the current user's id.
					List<ContaCorrenteLancamento> estornos = lancamentos.stream().filter(l -> l.getEvento().equals(entry.getKey())).collect(Collectors.toList());
					for (ContaCorrenteLancamento estorno : estornos) {
						ContaCorrenteLancamentoRN.getInstance().criaEstornoGerandoLancamentoContrarioAoAtual(Contexto.getInstance().getSessao(), estorno, Contexto.getInstance().getUsuario().getId());
					}
				}
				ConnectionSql.commit();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		} else {
			// sem bloqueios nem lançamentos sem evento... só informa...
			if (eventosBloquear.size() == 0 && lancamentosSemEvento.isEmpty()) {
				// Reached when nothing is blocked and every entry has an event but the reversal
				// path was not taken, for example when the direct prompt was answered with 1. The
				// details are only shown, then the table refreshes and the method returns.
				JanelaMensagemComDetalhe.showMensagemAtencao(XorStringDecoderA.decode("") + Util.lineSeparator + XorStringDecoderA.decode("")
						, bufferMensagem.toString()); 
				atualizaTabela();
				return;
			} else {
				// Reached when there are blocked events or entries without an event; the question
				// changes if alerts or confirmations also exist.
				String msg = XorStringDecoderA.decode("");

				// se tem alertas ou confirmações, a pergunta muda
				if (eventosAlertar.size() > 0 || eventosConfirmar.size() > 0) {
					msg = XorStringDecoderA.decode("");
				}

				int i = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(msg + Util.lineSeparator + XorStringDecoderA.decode(""), bufferMensagem.toString());

				// se a resposta não for yes... cai fora.
				if (i != 0) {
					return;
				}

				try {
					ConnectionSql.inicioTransacao();
					// Entries without an event are deleted first. excluirLancamentos then receives
					// all groups plus the blocked ids, and both steps share one transaction and
					// one commit.
					if (!Util.listNullOrEmpty(lancamentosSemEvento)) {
						excluiLancamentosSemEvetos(lancamentosSemEvento);
					}

					ContaCorrenteLancamentoRN.getInstance().excluirLancamentos(Contexto.getInstance().getSessao(), lancamentosPorEvento, eventosBloquear.keySet());
					ConnectionSql.commit();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}
		}
		// Runs after either transactional path, whether it succeeded or the error was handled.
		atualizaTabela();
	}

	private void estornarParcialmente() throws UnicoMensagemUsuarioException {
		// Uses only the focused row; marked rows are ignored, and with no row nothing happens.
		Long idLancamento = getValorFromLinhaSelecionadaLong("");

		if (idLancamento != null) {
			ContaCorrenteLancamento lancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(idLancamento);

			// Only an entry with an event can be partially reversed; an entry that is missing or
			// has no event only gets a warning.
			if (lancamento == null || Util.longNullOuZero(lancamento.getEvento())) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} else {
				EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorId(lancamento.getEvento());
				
				// Events recorded by an endorsement exchange are rejected with an exception, which
				// the button's listener passes to UnicoTratamentoExcecao.
				if(evento != null && evento.isEventoGravadoTrocaEndosso()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
				
				//Estornar parcialmente o lancamento do evento financeiro...
				EstornarEventoFinanceiroTransacao e = new EstornarEventoFinanceiroTransacao(getId(), lancamento.getEvento());
				
				// The reversal opens as a separate document, and the listener refreshes this table
				// when that document closes.
				TrabalharComFrame.addDocument(e).addDocumentComponentListener(new DocumentComponentAdapter() {
					@Override
					public void documentComponentClosed(DocumentComponentEvent event) {
						super.documentComponentClosed(event);
						atualizaTabela();
					}
				});
				
			}
		}
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		// Created lazily with the current month as its default range; carregaDados reads it only
		// when the filter is PERIODO.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoEnumComboBox<TipoPeriodoExtratoBancario> getComboFiltro() {
		if (comboFiltro == null) {
			// Created lazily and starts on HOJE, which matches the hidden period editor set up by
			// montaBarraFerramentas.
			comboFiltro = new UnicoEnumComboBox<>(TipoPeriodoExtratoBancario.class, XorStringDecoderA.decode(""));
			comboFiltro.setValor(TipoPeriodoExtratoBancario.HOJE);

			comboFiltro.addItemListener(itemEvent -> {
				// A selection change also fires DESELECTED; reacting only to SELECTED avoids
				// loading twice.
				if(itemEvent.getStateChange() == ItemEvent.SELECTED) {
					TipoPeriodoExtratoBancario periodo = (TipoPeriodoExtratoBancario) comboFiltro.getSelectedItem();
					setComponentesFiltroPeriodoVisible(false);

					if (TipoPeriodoExtratoBancario.PERIODO.equals(periodo)) {
						// PERIODO only reveals the editor and waits for the filter button; every
						// other choice reloads at once.
						setComponentesFiltroPeriodoVisible(true);
					} else {
						try {
							carregaDadosProgresso();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return comboFiltro;
	}

	public UnicoButton getBotaoFiltrar() {
		// Visible only in PERIODO mode; it reloads using the dates typed in the period editor.
		if (botaoFiltrar == null) {

			botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.FILTRO);
			botaoFiltrar.addActionListener(actionEvent -> {
				try {
					carregaDadosProgresso();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoFiltrar;
	}

	private void montaBarraFerramentas() {
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getComboFiltro());
		addComponenteCabecalho(getEditPeriodo());
		addComponenteCabecalho(getBotaoFiltrar());
		// The period widgets start hidden because the combo's initial value is HOJE.
		setComponentesFiltroPeriodoVisible(false);
	}

	private void setComponentesFiltroPeriodoVisible(boolean visible) {
		getEditPeriodo().setVisible(visible);
		getBotaoFiltrar().setVisible(visible);
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// Anonymous subclass so that a save in the child transaction refreshes this table.
		return new ContaCorrenteLancamentoTransacao(getId(), XorStringDecoderA.decode("") + tipoContaCorrente.toString(), tipoContaCorrente) {
			@Override
			protected void depoisGravar() throws UnicoMensagemUsuarioException {
				super.depoisGravar();
				atualizaTabela();
			}
		};
	}

	@Override
	public int[] getTamanhoColunasImpressao() {
		int[] tamanho = { 
		};
		return tamanho;
	}

	private void carregaDadosProgresso() throws UnicoMensagemUsuarioException {
		carregaDados(true);
	}

	/**
	 * mostrarProgresso only decides whether the executor hook runs after the table refresh.
	 * Example with filter ONTEM on day D: the range is D-1 to D-1 and both balances are read for
	 * D-2.
	 */
	public void carregaDados(final boolean mostrarProgresso) throws UnicoMensagemUsuarioException {
		List<Condicao> condicoes = new ArrayList<>();
		saldoPeriodo = null;

		LocalDate dataInicial = null;
		LocalDate dataFinal = null;
		TipoPeriodoExtratoBancario filtro = (TipoPeriodoExtratoBancario) getComboFiltro().getSelectedItem();
		// With no account, or account id zero, the method sets no conditions and refreshes
		// nothing, and saldoPeriodo stays null.
		if (!Util.longNullOuZero(getIdContaCorrente())) {

			if (TipoPeriodoExtratoBancario.HOJE.equals(filtro)) {
				dataInicial = DATA_DE_HOJE;
				dataFinal = DATA_DE_HOJE;
			} else if (TipoPeriodoExtratoBancario.ONTEM.equals(filtro)) {
				dataInicial = DATA_DE_HOJE.minusDays(1);
				dataFinal = DATA_DE_HOJE.minusDays(1);
			} else if (TipoPeriodoExtratoBancario.SEMANA.equals(filtro)) {
				dataInicial = DataHoraFactory.getInicioSemana();
				dataFinal = DataHoraFactory.getFimSemana();
			} else if (TipoPeriodoExtratoBancario.MES.equals(filtro)) {
				dataInicial = DataHoraFactory.getLocalDateInicioMes();
				dataFinal = DataHoraFactory.getLocalDateFimMes();
			} else if (TipoPeriodoExtratoBancario.PERIODO.equals(filtro)) {
				dataInicial = getEditPeriodo().getDataInicial();
				dataFinal = getEditPeriodo().getDataFinal();
			}

			// If the selection matches none of the five filters, the dates stay null, the balances
			// are asked for with a null date, and only the account condition is added.
			saldoPeriodo = ContaCorrenteRN.getInstance().getSaldoNaData(getIdContaCorrente(), dataInicial != null ?dataInicial.minusDays(1) : null);

			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getIdContaCorrente()));
			if (dataInicial != null) {
				condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
			}

			if (dataFinal != null) {
				condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
			}
			saldoAnterior = ContaCorrenteRN.getInstance().getSaldoNaData(getIdContaCorrente(), dataInicial != null ? dataInicial.minusDays(1) : null);
			// The conditions must be set before atualizaTabela so that the refresh uses them.
			getTablePanel().getGridControler().setCondicoes(condicoes);
			getTablePanel().atualizaTabela();

			if (mostrarProgresso) {
				// Effectively final copies so the lambda can capture the range.
				final LocalDate dataInicialFinal = dataInicial;
				final LocalDate dataFinalFinal = dataFinal;
				// The hook runs on a pool thread, and its errors are routed to
				// UnicoTratamentoExcecao from there.
				executor.submit(() -> {
					try {
						executaListenerCarregaDados(dataInicialFinal, dataFinalFinal);
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				});
			}
		}
	}

	public UnicoButton getBtnIdentificarAdiantamento() {
		if(btnIdentificarAdiantamento == null) {
			btnIdentificarAdiantamento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
			btnIdentificarAdiantamento.setNomeAcao(XorStringDecoderA.decode(""));
			btnIdentificarAdiantamento.addActionListener(event ->{
				// The view is built and the table is refreshed as soon as its constructor returns.
				new AdiantamentoNaoIdentificadoView();
				atualizaTabela();
			});
		}

		return btnIdentificarAdiantamento;
	}

	@Override
	public boolean isImprimirPaisagem() {
		return true;
	}

	public UnicoButton getBotaoEstornarParcialmente() {
		// Created once and cached; errors from estornarParcialmente, including the endorsement
		// rejection, are handled here.
		if (botaoEstornarParcialmente == null) {
			botaoEstornarParcialmente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoEstornarParcialmente.setNomeAcao(XorStringDecoderA.decode(""));
			botaoEstornarParcialmente.addActionListener(actionEvent -> {
				try {
					estornarParcialmente();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoEstornarParcialmente;
	}

	public UnicoButton getBtnReimpressaoRecibo() {
		// Unlike the other getters, this one builds a new button and listener on every call
		// instead of caching them.
		btnReimpressaoRecibo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
		btnReimpressaoRecibo.setNomeAcao(XorStringDecoderA.decode(""));
		btnReimpressaoRecibo.addActionListener(actionEvent -> {

			Long idLancamento = getValorFromLinhaSelecionadaLong("");

			if(idLancamento != null) {
				ContaCorrenteLancamento lancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(idLancamento);

				// Nothing happens unless the focused row's entry exists and has an event; the
				// event is then looked up, and the reprint filter opens only if it is found.
				if (lancamento != null && !Util.longNullOuZero(lancamento.getEvento())) {
					EventoFinanceiro eventoFinanceiro = EventoFinanceiroCommonRN.getInstance().buscarPorId(lancamento.getEvento());

					if (eventoFinanceiro != null) {
						try {
							// The filter document is opened with the RECIBO_PAGAMENTO model for
							// the entry's event.
							FinanceiroFiltroReimpressaoRecibo frmFiltro = new FinanceiroFiltroReimpressaoRecibo(eventoFinanceiro, TipoModelo.RECIBO_PAGAMENTO);
							TrabalharComFrame.addDocument(frmFiltro);

						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			}
		});

		return btnReimpressaoRecibo;
	}

	public UnicoSplitButton getBotaoConciliacao() {
		// Groups the three reconciliation actions under one split button, created lazily.
		if (botaoConciliacao == null) {
			botaoConciliacao = new UnicoSplitButton(XorStringDecoderA.decode(""));
			botaoConciliacao.add(getBotaoConciliacaoArquivo());
			botaoConciliacao.add(getBotaoConciliacaoManual());
			botaoConciliacao.add(getBotaoDesconciliacao());
		}
		return botaoConciliacao;
	}

	public UnicoMenuItem getBotaoConciliacaoArquivo() {
		if (botaoConciliacaoArquivo == null) {
			botaoConciliacaoArquivo = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoConciliacaoArquivo.setNomeAcao(XorStringDecoderA.decode(""));
			botaoConciliacaoArquivo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// Opens file reconciliation for the current account. On close it reloads
						// through carregaDadosProgresso rather than atualizaTabela, so the
						// balances are recomputed as well.
						ConciliacaoBancariaArquivoTransacao transacao = new ConciliacaoBancariaArquivoTransacao(getIdContaCorrente());
						TrabalharComFrame.addDocument(transacao)
						.addDocumentComponentListener(new DocumentComponentAdapter() {
							@Override
							public void documentComponentClosed(DocumentComponentEvent event) {
								super.documentComponentClosed(event);
								try {
									carregaDadosProgresso();
								} catch (UnicoMensagemUsuarioException e) {
									UnicoTratamentoExcecao.tratarErro(e);
								}
							}
						});
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return botaoConciliacaoArquivo;
	}

	public UnicoMenuItem getBotaoConciliacaoManual() {
		if (botaoConciliacaoManual == null) {
			botaoConciliacaoManual = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoConciliacaoManual.setNomeAcao(XorStringDecoderA.decode(""));
			botaoConciliacaoManual.addActionListener(actionEvent -> {
				try {				
					// Requires either a focused row or at least one marked row before asking
					// anything.
					if(!isLinhaSelecionada() && Util.listNullOrEmpty(getTablePanel().getLinhasMarcadas())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}

					int resp = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

					// Any answer other than 0 cancels.
					if(resp != 0) {
						return;
					}

					// Reversed and already reconciled entries are filtered out before reconciling.
					ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosManualmente(Contexto.getInstance().getSessao(), getLancamentosSelecionados(true, true));
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					atualizaTabela();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoConciliacaoManual;
	}

	public UnicoMenuItem getBotaoDesconciliacao() {
		if (botaoDesconciliacao == null) {
			botaoDesconciliacao = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoDesconciliacao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoDesconciliacao.addActionListener(actionEvent -> {
				// Unlike manual reconciliation, there is no selection check here; with nothing
				// selected an empty list is passed on.
				int resp = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

				if(resp != 0) {
					return;
				}

				try {
					// Reversed entries are skipped but reconciled ones are kept, since they are
					// the ones to undo.
					ContaCorrenteLancamentoRN.getInstance().desconciliarLancamentos(Contexto.getInstance().getSessao(), getLancamentosSelecionados(true, false));
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					atualizaTabela();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoDesconciliacao;
	}

	private List<ContaCorrenteLancamento> getLancamentosSelecionados(boolean ignorarEstornados, boolean ignorarConciliados) throws UnicoMensagemUsuarioException {
		// Marked rows take priority over the focused row, which is used only when nothing is
		// marked.
		List<HashMap<String, Object>> linhasSelecionadas = getTablePanel().getLinhasMarcadas();

		if (!Util.listNullOrEmpty(linhasSelecionadas)) {
			List<Long> ids = new ArrayList<>();

			for (HashMap<String, Object> linha : linhasSelecionadas) {
				Long idLancamento = (Long) linha.get("");

				// Null or zero ids are skipped; for marked ids 4, null, 0 and 9 the lookup
				// receives only 4 and 9.
				if(!Util.longNullOuZero(idLancamento)) {
					ids.add(idLancamento);
				}
			}

			return ContaCorrenteLancamentoRN.getInstance().getLancamentosPorListaID(ids, ignorarEstornados, ignorarConciliados);
		} else if(isLinhaSelecionada()) {
			return ContaCorrenteLancamentoRN.getInstance().getLancamentosPorListaID(Collections.singletonList(getValorFromLinhaSelecionadaLong("")), ignorarEstornados, ignorarConciliados);
		}

		// With no marked rows and no focused row, the result is an empty list rather than null.
		return new ArrayList<>();
	}

	/**
	 * Works out only the end date, the same way carregaDados does, and returns the account balance
	 * on that day.
	 */
	final BigDecimal getSaldoFinalPeriodo() {
		LocalDate dataFinal = null;
		TipoPeriodoExtratoBancario filtro = (TipoPeriodoExtratoBancario) getComboFiltro().getSelectedItem();

		if (TipoPeriodoExtratoBancario.HOJE.equals(filtro)) {
			dataFinal = DATA_DE_HOJE;
		} else if (TipoPeriodoExtratoBancario.ONTEM.equals(filtro)) {
			dataFinal = DATA_DE_HOJE.minusDays(1);
		} else if (TipoPeriodoExtratoBancario.SEMANA.equals(filtro)) {
			dataFinal = DataHoraFactory.getFimSemana();
		} else if (TipoPeriodoExtratoBancario.MES.equals(filtro)) {
			dataFinal = DataHoraFactory.getLocalDateFimMes();
		} else if (TipoPeriodoExtratoBancario.PERIODO.equals(filtro)) {
			dataFinal = getEditPeriodo().getDataFinal();
		} 

		// Falls back to the end of the current month when no filter matched, or when PERIODO has
		// no final date.
		if (dataFinal == null) {
			dataFinal = DataHoraFactory.getLocalDateFimMes();
		}

		return ContaCorrenteRN.getInstance().getSaldoNaData(getIdContaCorrente(), dataFinal);
	}

	/**
	 * Does nothing here. It is public and not final, so a subclass can override it;
	 * carregaDadosProgresso calls it on the executor thread with the range just loaded.
	 */
	public void executaListenerCarregaDados(LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {

	}

	/**
	 * Static accessors give code of the same package read and write access to the balance fields
	 * without public getters.
	 */
	static BigDecimal getSaldoAnterior(ContaCorrenteLancamentoSemHeaderWW janela) {
		return janela.saldoAnterior;
	}

	static BigDecimal getSaldoPeriodo(ContaCorrenteLancamentoSemHeaderWW janela) {
		return janela.saldoPeriodo;
	}

	/**
	 * Returns the value it assigned, so a caller can store and use it in one expression.
	 */
	static BigDecimal setSaldoPeriodo(ContaCorrenteLancamentoSemHeaderWW janela, BigDecimal saldoPeriodo) {
		janela.saldoPeriodo = saldoPeriodo;
		return saldoPeriodo;
	}
}
