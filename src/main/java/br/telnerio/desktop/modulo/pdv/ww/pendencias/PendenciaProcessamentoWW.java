/*
 * Work-with window listing processing pendencies (PendenciaProcessamento). It hides the base
 * window's standard buttons and adds four action buttons: reprocess, solve, report and show
 * operation. A table selection listener loads the selected record by id and enables the solve
 * button only for error codes that have a solution. Solving either opens the first financial
 * record of the operation that has lancamentos, or builds the solution class registered in
 * CodigosErroPendenciaComSolucao by reflection. Reprocessing runs each checked id through
 * ProcessadorTransacoes and collects the failure messages. It then refreshes the table and shows
 * any failures in a JanelaExcecoesReprocessamento.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.financeiro.ww.FinanceiroTransacao;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoNfceTransacao;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoSatTransacao;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoTransacao;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.ArrayList;
import java.util.List;

import evdemex.helper.ProcessadorTransacoes;

import unnamed.XorStringDecoderA;

public class PendenciaProcessamentoWW extends JanelaTrabalharCom<PendenciaProcessamentoRN> {

	private UnicoButton botaoReprocessar;
	private UnicoButton botaoRelatorio;
	private UnicoButton botaoSolucionar;
	private UnicoButton btnExibirOperacao;

	/**
	 * Both solicionarPendencia and habilitaDesabilitaBotaoSolucionar compare the error code
	 * against this constant. Enabling and solving must stay in agreement, so the two checks have
	 * to match.
	 */
	private static final String CODIGO_ESTORNO_FINANCEIRO_PENDENTE = "";

	public PendenciaProcessamentoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));

		setRegraNegocio(PendenciaProcessamentoRN.getInstance());
		setBtnAlterarVisible(false);
		setBtnDuplicarVisible(false);
		setBtnExcluirVisible(false);
		setBtnImprimirVisible(false);
		setBtnIncluirVisible(false);
		setBtnAuditoriaVisible(false);
		// The rule object and button visibility are set before montaJanela, and the action buttons
		// are added after it.
		montaJanela();
		addButtonAcao(getBotaoReprocessar());
		addButtonAcao(getBotaoSolucionar());
		addButtonAcao(getBotaoRelatorio());
		addButtonAcao(getBtnExibirOperacao());

		// Every change of selection reloads the selected record and switches the solve button on
		// or off.
		getTable().getSelectionModel().addListSelectionListener((evento) -> habilitaDesabilitaBotaoSolucionar());
	}

	private UnicoButton getBotaoRelatorio() {
		if (botaoRelatorio == null) {
			botaoRelatorio = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
			botaoRelatorio.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoRelatorio.addActionListener((evento) -> tarefa(() -> JanelaRelatorio2.visualizar(new PendenciaProcessamentoRelatorio().getRelatorio())));
		}
		return botaoRelatorio;
	}

	private UnicoButton getBotaoSolucionar() {
		if (botaoSolucionar == null) {
			botaoSolucionar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.VALIDAR_BASE);
			// The button starts disabled and only the selection listener turns it on.
			botaoSolucionar.setEnabled(false);
			botaoSolucionar.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoSolucionar.addActionListener((evento) -> solicionarPendencia());
		}

		return botaoSolucionar;
	}

	/**
	 * Loads the pendency of the selected row. When no record is found, nothing happens. Otherwise
	 * there are two paths: the pending financial reversal code, or a registered solution class.
	 */
	private void solicionarPendencia() {
		PendenciaProcessamento pendencia;
		if ((pendencia = PendenciaProcessamentoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null) {

			if (pendencia.getCodigoErro().equals(CODIGO_ESTORNO_FINANCEIRO_PENDENTE)) {
				try {
					solucionarEstornoFinanceiroPendente(pendencia.getIdOperacao());
				} catch (UnicoMensagemUsuarioException e) {
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
				}
			} else {
				// The selection listener enables the button only when this lookup or the check
				// above succeeds, so this branch expects a registered code.
				CodigosErroPendenciaComSolucao erroConhecido = CodigosErroPendenciaComSolucao.getErroConhecido(pendencia.getCodigoErro());
				try {
					// A SolucaoPendenciaTransacao subclass is built with (window id, pendency) and
					// opened as a document. Any other class is built with only the pendency, and
					// the work is left to its constructor.
					if (SolucaoPendenciaTransacao.class.isAssignableFrom(erroConhecido.getClazz())) {
						SolucaoPendenciaTransacao transacao;
						TrabalharComFrame.addDocument(transacao = (SolucaoPendenciaTransacao) erroConhecido.getClazz().getConstructor(String.class, PendenciaProcessamento.class).newInstance(getId(), pendencia));
					} else {
						erroConhecido.getClazz().getConstructor(PendenciaProcessamento.class).newInstance(pendencia);
					}
				} catch (Throwable e) {
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
				}
			}
		}
	}

	// Abre o primeiro financeiro da origem que já possui lançamentos
	private static void solucionarEstornoFinanceiroPendente(Long idOrigem) throws UnicoMensagemUsuarioException {
		// Loads the financial records with origin type 1 for the operation id passed in as
		// idOrigem.
		List<FinanceiroDado> financeiroDado = FinanceiroDadoRN.getInstance().buscarListaPorIdOrigemTipoOrigem(1, idOrigem);
		boolean lancamentoConsolidado = false;
		for (FinanceiroDado financeiroDado2 : financeiroDado) {
			// Only records that have at least one lancamento qualify. The break below stops at the
			// first match, so later records are ignored.
			if (!FinanceiroLancamentoRN.getInstance().buscarPorIdFinanceiro(financeiroDado2.getId()).isEmpty()) {
				// Any type other than the RECEBER id is treated as PAGAR.
				TipoFinanceiro tipo = financeiroDado2.getTipo().equals(TipoFinanceiro.RECEBER.getId()) ? TipoFinanceiro.RECEBER : TipoFinanceiro.PAGAR;
				FinanceiroTransacao form = new FinanceiroTransacao(null, XorStringDecoderA.decryptWithFixedKey("") + financeiroDado2.getDocumento(), tipo, false);
				// Uses the same sequence as exibirOperacao: set mode 4, show the window, then bind
				// the id, then add the document.
				form.setModo(4);
				form.getFormPanel().eventoMostraFormPanel(form);
				form.eventoExibirTransacao();
				form.setIdBinding(financeiroDado2.getId());
				TrabalharComFrame.addDocument(form);

				lancamentoConsolidado = true;

				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + financeiroDado2.getDocumento() + XorStringDecoderA.decryptWithFixedKey(""));
				break;
			}
		}

		// Also reached when the query returns an empty list.
		if (!lancamentoConsolidado) {
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	private UnicoButton getBotaoReprocessar() {
		if (botaoReprocessar == null) {
			botaoReprocessar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
			botaoReprocessar.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoReprocessar.addActionListener((evento) -> reprocessar());
		}
		return botaoReprocessar;
	}

	/**
	 * If no record is found for the selected row, the button is disabled.
	 */
	private void habilitaDesabilitaBotaoSolucionar() {
		boolean retorno = false;
		PendenciaProcessamento pendencia;
		if ((pendencia = PendenciaProcessamentoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null) {
			retorno = pendencia.getCodigoErro().equals(CODIGO_ESTORNO_FINANCEIRO_PENDENTE) || CodigosErroPendenciaComSolucao.getErroConhecido(pendencia.getCodigoErro()) != null;
		}

		getBotaoSolucionar().setEnabled(retorno);
	}

	private void reprocessar() {
		// The lambda fills this list. It is read after tarefa returns to decide whether to show
		// the failures window.
		final List<String> excecoesOcorridas = new ArrayList<>();

		tarefa(() -> {
			List<Long> selecionados;
			// With nothing selected, a user message is thrown and no record is reprocessed.
			if (Util.collectionNullOrEmpty(selecionados = getSelecionados())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

			// The session is read once and shared by every reprocessing call.
			Sessao sessao = Contexto.getInstance().getSessao();

			for (Long pendenciaProcessamentoId : selecionados) {
				// Each item has its own try, so one failure does not stop the rest. Its message is
				// logged and kept for the summary window.
				try {
					ProcessadorTransacoes.reprocessar(PendenciaProcessamentoRN.getInstance().buscarPorId(pendenciaProcessamentoId), sessao);
				} catch (Throwable e) {
					UnicoTratamentoExcecao.logar(e);
					excecoesOcorridas.add(e.getMessage());
				}
			}
		});

		// The table is refreshed whether or not any item failed.
		atualizaTabela();

		if (!excecoesOcorridas.isEmpty()) {
			new JanelaExcecoesReprocessamento(excecoesOcorridas).setVisible(true);
		}

	}

	/**
	 * Walks every table row and collects values from the rows whose marker column equals true. It
	 * returns an empty list when that column is not in the column model.
	 */
	public List<Long> getSelecionados() {
		List<Long> selecionados = new ArrayList<>();
		if (getTable().getColumnModel().getColumnIndex("") > -1) {
			for (int x = 0; x < getTablePanel().getTable().getRowCount(); x++) {
				if (getTable().getValorPorIdColuna("", x).equals(true)) {
					selecionados.add((Long) getTable().getValorPorIdColuna("", x));
				}
			}
		}

		return selecionados;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new PendenciaProcessamentoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

	public UnicoButton getBtnExibirOperacao() {
		if (btnExibirOperacao == null) {
			btnExibirOperacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.OPERACOES);
			btnExibirOperacao.addActionListener((evento) -> exibirOperacao());
			btnExibirOperacao.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return btnExibirOperacao;
	}

	private void exibirOperacao() {
		// If no operation exists for the selected id, a warning showing the id is displayed and
		// nothing is opened.
		Long id = getTablePanel().getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey(""));
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(id);
		if (operacao == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + id + XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		final JanelaTransacao transacao = getJanelaTransacao(operacao);
		// Mode 4 and display are set before the id is bound. The window is added as a document
		// only if binding succeeds. A binding failure goes to tratarErro instead of being thrown.
		transacao.setModo(4);
		transacao.eventoExibirTransacao();
		try {
			transacao.setIdBinding(id);
			TrabalharComFrame.addDocument(transacao);

		} catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		}
	}

	/**
	 * Chooses the window type by the operation's model. NFC-e titles use series and number, SAT
	 * titles use the number, and any other model uses the PDV and COO.
	 */
	private JanelaTransacao getJanelaTransacao(Operacao operacao) {
		if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
			return new OperacaoNfceTransacao(null, XorStringDecoderA.decryptWithFixedKey("") + operacao.getSerieNfce() + XorStringDecoderA.decryptWithFixedKey("") + operacao.getNumeroNfce());
		} else if (operacao.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
			return new OperacaoSatTransacao(null, XorStringDecoderA.decryptWithFixedKey("") + operacao.getNumeroNfce());
		} else {
			return new OperacaoTransacao(null, XorStringDecoderA.decryptWithFixedKey("") + operacao.getPdv() + XorStringDecoderA.decryptWithFixedKey("") + operacao.getCoo());
		}

	}
}
