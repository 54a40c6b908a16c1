/*
 * Reprocesses sales operations in an optional date range in two passes, then reports the ones that
 * failed. The first pass reloads operations found by a status query, turns them back into sales
 * without cancellation data, reruns stock processing and saves them. The second pass reruns full
 * operation processing for each row of a native SQL query. Both passes share the erros list and
 * call excluirFinanceiroDuplicado, which keeps the lowest-id financial event of each group and
 * reverses the rest. Each operation is committed or rolled back on its own, so one failure does
 * not undo the others.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import evdemex.CriarSessao;
import evdemex.processa.ProcessaEstoque;
import evdemex.processa.ProcessaOperacao;

import unnamed.XorStringDecoderB;

public class ReprocessaOperacao extends AbstractRegraNegocioSimplificada {
	/**
	 * Holds one message per operation whose reprocessing threw. Both passes fill it, and it
	 * becomes the report only when it is not empty.
	 */
	private List<String> erros = new ArrayList<>();

	/**
	 * Both bounds are optional, and a null bound drops that date filter from both queries.
	 */
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	
	/**
	 * May stay null, and then exibirStatus sends no progress messages.
	 */
	private ListenerProcesso listener;

	public ReprocessaOperacao(LocalDate dataInicial, LocalDate dataFinal) {
		super();
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
	}

	/**
	 * The stock-movement pass always runs after the contingency pass, and the report covers errors
	 * from both. Returns null when no operation failed, so callers must handle a null Remessa.
	 */
	public Remessa reprocessar() throws UnicoMensagemUsuarioException {
		reprocessarContingenciaNCMInvalido();
		reprocessarOperacoesSemMovimentoEstoque();
		
		return imprimirErrosProcessamento();
	}
	
	private void reprocessarOperacoesSemMovimentoEstoque() {
		// The index advances only when dataInicial is bound. So dataFinal goes to position 1 when
		// there is no start date and to position 2 otherwise, matching the order in which
		// getSqlOperacoesSemMovimentoEstoque appends its date clauses.
		int i = 1;
		Sql sql = new SqlNativo(getSqlOperacoesSemMovimentoEstoque());
		if (dataInicial != null) {
			sql.setDate(i++, dataInicial);
		}
		if (dataFinal != null) {
			sql.setDate(i, dataFinal);
		}
		
		// Each row is handled in the loop's update clause, so the operation is reprocessed after
		// next() lands on a row and before next() is called again.
		for (sql.executaQuery(); sql.next(); reprocessarOperacaoSemMovimentoEstoque(sql))
			;
		
		sql.close();
	}

	private void reprocessarOperacaoSemMovimentoEstoque(Sql sql) {
		// The load is outside the try, so only the processing steps below are covered by the
		// rollback.
		Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(sql.getLong(""));
		exibirStatus(operacao);

		try {
			Sessao sessao = CriarSessao.get(operacao);
			new ProcessaOperacao().processa(operacao, false);
			excluirFinanceiroDuplicado(operacao, sessao);

			// The commit comes only after processing and the financial cleanup both succeed, so
			// each operation is its own unit of work.
			ConnectionSql.commitAndContinue();
		} catch (UnicoMensagemUsuarioException e) {
			// Undoes only this operation's changes and records its identity with the error text,
			// and the loop then goes on to the next row.
			ConnectionSql.rollbackAndContinue();
			erros.add(getInfoOperacao(operacao) + XorStringDecoderB.decode("") + e.getMessage());
		}
	}

	private void reprocessarContingenciaNCMInvalido() {
		// Unlike the other pass, this one uses a USelect whose date filters are conditions rather
		// than positional parameters.
		Sql sql = new Sql(getUSelectContigenciaNcmInvalido());

		for (sql.executaQuery(); sql.next(); reprocessarOperacaoContingenciaNCMInvalido(sql))
			;

		sql.close();
	}

	private void reprocessarOperacaoContingenciaNCMInvalido(Sql sql) {
		Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(sql.getLong(""));
		
		// Restaura a operação como venda sem dados de cancelamento
		operacao.setTipo(TipoOperacao.VENDA);
		operacao.setHistorico("");
		operacao.setCanceladoUsuario("");
		operacao.setCanceladoData(null);
		exibirStatus(operacao);

		try {
			Sessao sessao = CriarSessao.get(operacao);
			// Stock processing, the financial cleanup and the update of the restored operation all
			// share one session and commit together.
			new ProcessaEstoque().processaEstoque(operacao, sessao);
			excluirFinanceiroDuplicado(operacao, sessao);
			OperacaoRN.getInstance().alterar(operacao, sessao);

			ConnectionSql.commitAndContinue();
		} catch (UnicoMensagemUsuarioException e) {
			ConnectionSql.rollbackAndContinue();
			erros.add(getInfoOperacao(operacao) + XorStringDecoderB.decode("") + e.getMessage());
		}
	}

	/**
	 * Acts only when the lookup with 1 as the second argument returns more than one event, so zero
	 * or one event reverses nothing. Sorting by id makes index 0 the oldest event, the one kept.
	 * If any event is a card-fee discount or a discount, the list is split by type. Otherwise
	 * every later event has its document reversed. For example, ids 7, 3 and 5 with no discounts
	 * sort to 3, 5, 7, and 5 and 7 are reversed.
	 */
	private void excluirFinanceiroDuplicado(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		List<EventoFinanceiro> eventos = EventoFinanceiroRN.getInstance().buscarListaEventos(operacao.getId(), 1);
		if (eventos.size() > 1) {
			eventos.sort(Comparator.comparing(EventoFinanceiro::getId));
			boolean possuiEventoManual = eventos.stream().anyMatch(ev -> {
				if (TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().equals(ev.getTipoevento()) || TipoEventoFinanceiro.DESCONTO.getId().equals(ev.getTipoevento())) {
					return true;
				} else {
					return false;
				}
			});
			
			if (possuiEventoManual) {
				separarExcluirFinanceiroDuplicado(eventos, sessao);
			} else {
				estornarDocumento(eventos, sessao);				
			}
		}
	}

	/**
	 * The split keeps the id order from the earlier sort, so each group keeps its own first event.
	 * For example, 3 (other), 4 (discount), 6 (other) and 8 (discount) reverse the baixa of 8 and
	 * the document of 6.
	 */
	private void separarExcluirFinanceiroDuplicado(List<EventoFinanceiro> eventos, Sessao sessao) throws UnicoMensagemUsuarioException {
		List<EventoFinanceiro> eventosBaixa = new ArrayList<>();
		List<EventoFinanceiro> eventosDocumento = new ArrayList<>();
		
		for(EventoFinanceiro evento : eventos) {
			if (TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().equals(evento.getTipoevento()) || TipoEventoFinanceiro.DESCONTO.getId().equals(evento.getTipoevento())) {
				eventosBaixa.add(evento);
			} else {
				eventosDocumento.add(evento);
			}
		}

		// Baixa reversals run before document reversals. An exception in either stops the rest,
		// and the caller rolls back the whole operation.
		estornarBaixa(eventosBaixa, sessao);
		estornarDocumento(eventosDocumento, sessao);
	}
	
	private void estornarBaixa(List<EventoFinanceiro> eventos, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Starts at 1 so the first, lowest-id event is kept.
		for (int i = 1; i < eventos.size(); i++) {
			EventoFinanceiroRN.getInstance().estornaBaixa(eventos.get(i), sessao);
		}
	}
	
	private void estornarDocumento(List<EventoFinanceiro> eventos, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Starts at 1 so the first, lowest-id event is kept. An empty or one-element list reverses
		// nothing.
		for (int i = 1; i < eventos.size(); i++) {
			EventoFinanceiroRN.getInstance().estornaDocumento(eventos.get(i), sessao);
		}
	}

	/**
	 * Filters on a fixed equality with 41 and on an NFC-e status of authorized, emitted in
	 * contingency or contingency rejected. It adds inclusive lower and upper bounds on data only
	 * for the dates that are set.
	 */
	private USelect getUSelectContigenciaNcmInvalido() {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia("data"));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 41));		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(), StatusNfce.CONTIGENCIA_REJEITADA.getId()));

		if (dataInicial != null) {
			select.add(new Condicao("data", Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		
		if (dataFinal != null) {
			select.add(new Condicao("data", Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		select.add(new Ordem(""));

		return select;
	}
	
	private String getSqlOperacoesSemMovimentoEstoque() {
		// Date clauses are appended only for non-null bounds, start before end, in the same order
		// as the parameters are bound in reprocessarOperacoesSemMovimentoEstoque.
		String where = XorStringDecoderB.decode("");

		if (dataInicial != null) {
			where += XorStringDecoderB.decode("");
		}
		
		if (dataFinal != null) {
			where += XorStringDecoderB.decode("");
		}
		
		return where + XorStringDecoderB.decode("");
	}

	/**
	 * Sends the date as dd/MM/yyyy, then the COO when it is positive, otherwise the NFC-e number.
	 * The casts to Object let the conditional return either value without numeric promotion
	 * between them.
	 */
	private void exibirStatus(Operacao operacao) {
		if (listener != null) {
			String msg = "";
			msg +=  Util.formataDataHora(operacao.getData(), "dd/MM/yyyy") + XorStringDecoderB.decode("")
					+ (operacao.getCoo().intValue() > 0 ? (Object) operacao.getCoo() : (Object) operacao.getNumeroNfce());
			
			listener.mandarMensagem(msg, 0);
		}
	}

	/**
	 * NFC-e operations are identified by PDV, series, number and date, and the others by PDV, COO
	 * and date.
	 */
	private String getInfoOperacao(Operacao operacao) {
		if (operacao.isNfce()) {
			return XorStringDecoderB.decode("")
					+ operacao.getPdv()
					+ XorStringDecoderB.decode("")
					+ operacao.getSerieNfce()
					+ XorStringDecoderB.decode("")
					+ operacao.getNumeroNfce()
					+ XorStringDecoderB.decode("")
					+ Util.formataDataHora(operacao.getData(), "dd/MM/yyyy");
		} else {
			return XorStringDecoderB.decode("")
					+ operacao.getPdv()
					+ XorStringDecoderB.decode("")
					+ operacao.getCoo()
					+ XorStringDecoderB.decode("")
					+ Util.formataDataHora(operacao.getData(), "dd/MM/yyyy");

		}
	}

	/**
	 * Writes one report line per error, in the order the errors were recorded, followed by a blank
	 * line.
	 */
	private Remessa imprimirErrosProcessamento() throws UnicoMensagemUsuarioException {
		if (erros.isEmpty())
			return null;

		UViewer viewer = new UViewer(SaidaRelatorio.TEXTO_FORMATADO, XorStringDecoderB.decode(""), 100);
		viewer.inicioRelatorio();
		for (String msg : erros) {
			viewer.inicioLinha();
			viewer.escreveColuna(msg);
			viewer.fimLinha();
		}
		viewer.saltaLinha();

		viewer.fimRelatorio();
		return viewer.getRemessa();
	}
	
	/**
	 * Must be set before reprocessar to receive progress messages.
	 */
	public void setListener(ListenerProcesso listener) {
		this.listener = listener;
	}
}
