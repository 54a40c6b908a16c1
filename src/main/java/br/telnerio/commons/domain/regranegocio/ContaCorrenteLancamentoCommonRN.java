/*
 * Business rules for current-account entries that build new entries from an existing one: a
 * transfer counterpart in another account, a reversal, a fee debit from reconciliation, and a
 * customer or supplier advance. Each builder either clones the source entry or copies chosen
 * fields, then stores the result with incluir. The reversal and fee builders also write an audit
 * line through gravaAuditoriaContaCorrenteLancamento. Entry direction is always decided by the
 * comparison in isCredito, which criaTransferencia repeats inline. getGrid supplies the
 * three-column grid the screens use.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.TipoLog;
import java.util.List;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import java.time.LocalDate;
import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.Auditoria;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.ConnectionSql;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.dao.ContaCorrenteLancamentoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.entidade.Adiantamento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

public class ContaCorrenteLancamentoCommonRN extends AbstractRegraNegocio<ContaCorrenteLancamento, ContaCorrenteLancamentoCommonDAO> {

	public ContaCorrenteLancamentoCommonRN() {
		super(new ContaCorrenteLancamentoCommonDAO());
	}

	public ContaCorrenteLancamentoCommonRN(ContaCorrenteLancamentoCommonDAO dao) {
		super(dao);
	}

	public static ContaCorrenteLancamentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteLancamentoCommonRN.class);
	}

	public List<ContaCorrenteLancamento> buscarLancamentosHitoricoConciliacao(ConciliacaoBancariaMovimento conciliacaoMovimento, Long idContaCorrenteTransferencia) {
		return getDao().buscarLancamentosHitoricoConciliacao(conciliacaoMovimento, idContaCorrenteTransferencia);
	}

	/**
	 * Gera na conta de destino a contrapartida do lancamento de transferencia e liga os dois lancamentos entre si.
	 */
	public Long criaTransferencia(ContaCorrenteLancamento lancamento, Long idContaDestino, Sessao sessao, Long idUsuario)
			throws UnicoMensagemUsuarioException {
		// A null entry or a null or zero destination returns null before any read or write, so
		// null here means no transfer was made, not a failure.
		if (lancamento == null || Util.longNullOuZero(idContaDestino)) {
			return null;
		}
		// The origin account is used only for the history text, and a null one contributes an
		// empty description. The destination, in contrast, must exist.
		ContaCorrente contaOrigem = ContaCorrenteCommonRN.getInstance().buscarPorId(lancamento.getIdcontacorrente());
		ContaCorrente contaDestino = ContaCorrenteCommonRN.getInstance().buscarPorId(idContaDestino);
		if (contaDestino == null) {
			// A destination id that matches no account stops the transfer before anything is
			// written.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// The counterpart starts as a clone of the original, and its id is cleared so it does not
		// carry the original's key into incluir.
		ContaCorrenteLancamento contraPartida = (ContaCorrenteLancamento) lancamento.clonar();
		contraPartida.setId(null);
		// The accounts swap roles: the counterpart sits in the destination account and names the
		// origin as its idContaDestino.
		contraPartida.setIdcontacorrente(contaDestino.getId());
		contraPartida.setIdContaDestino(lancamento.getIdcontacorrente());
		// Uses the same comparison as isCredito to choose one of two fixed codes, depending on
		// whether the original passes that test.
		contraPartida.setTipo(XorStringDecoderB.decode("").equals(String.valueOf(lancamento.getTipo()))
				? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
		contraPartida.setTransferencia(true);
		contraPartida.setIdusuario(idUsuario);
		contraPartida.setIdFilialSaida(lancamento.getIdFilial());
		// Example: with original branch 3, a destination branch of 0 or null keeps 3 and a
		// destination branch of 5 gives 5. idFilialSaida always records the original's branch.
		contraPartida.setIdFilial(Util.longNullOuZero(contaDestino.getIdFilial()) ? lancamento.getIdFilial() : contaDestino.getIdFilial());
		contraPartida.setIdLancamentoTransferencia(lancamento.getId());
		String descricao = XorStringDecoderB.decode("") + (contaOrigem != null ? contaOrigem.getDescricao() : "") + XorStringDecoderB.decode("")
				+ contaDestino.getDescricao();
		// A null or empty original history is replaced by the generated text. Otherwise the
		// generated text is appended after a fixed separator.
		contraPartida.setHistorico(Util.stringNullOrEmpty(lancamento.getHistorico()) ? descricao
				: lancamento.getHistorico() + XorStringDecoderB.decode("") + descricao);
		Long idContraPartida = incluir(contraPartida, sessao);
		// The original is updated only when it is already stored. It is marked as a transfer and
		// linked to the new counterpart's id, so each entry points at the other. An unsaved
		// original with a null or zero id comes back with its fields untouched.
		if (!Util.longNullOuZero(lancamento.getId())) {
			lancamento.setTransferencia(true);
			lancamento.setIdContaDestino(idContaDestino);
			lancamento.setIdLancamentoTransferencia(idContraPartida);
			alterar(lancamento, sessao);
		}
		return idContraPartida;
	}

	/**
	 * Compares the tipo, as text, with one fixed code; String.valueOf keeps a null tipo from
	 * throwing here.
	 */
	private static boolean isCredito(ContaCorrenteLancamento lancamento) {
		return XorStringDecoderB.decode("").equals(String.valueOf(lancamento.getTipo()));
	}

	/** Lancamento que estornou o lancamento informado, se houver. */
	public ContaCorrenteLancamento buscarLancamentoDeEstorno(Long idLancamento) {
		if (Util.longNullOuZero(idLancamento)) {
			return null;
		}
		// Returns null for a null or zero id without querying. Otherwise it returns the single
		// entry whose condition column equals idLancamento, as buscarPor gives it.
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLancamento));
	}

	/** Lancamentos do evento financeiro, com os rateios de centro de custo que a alteracao exclui e grava de novo. */
	public List<ContaCorrenteLancamento> buscarPorIdEventoFinanceiro(Long idEventoFinanceiro) {
		// Unlike buscarLancamentoDeEstorno, a null id is not screened out here and goes into the
		// condition as it is.
		List<ContaCorrenteLancamento> lancamentos = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEventoFinanceiro));
		// Cost-center splits are loaded with one query per entry, and only for a non-null list
		// while CENTRO_CUSTO is active. With the feature off, each entry keeps whatever
		// rateiosCentroCusto it came with.
		if (lancamentos != null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			lancamentos.forEach(l -> l.setRateiosCentroCusto(CentroCustoRateioCommonRN.getInstance().buscaRateios(OrigemRateioCentroCusto.LANCAMENTO, l.getId())));
		}
		return lancamentos;
	}

	/** Estorna o lancamento com um lancamento de sentido contrario, de mesmo valor, na mesma conta. */
	public Long criaEstornoGerandoLancamentoContrarioAoAtual(Sessao sessao, ContaCorrenteLancamento lancamento, Long idUsuario)
			throws UnicoMensagemUsuarioException {
		// The reversal is a clone of the entry with its id cleared, so it is stored as its own row
		// in the same account.
		ContaCorrenteLancamento estorno = (ContaCorrenteLancamento) lancamento.clonar();
		estorno.setId(null);
		// isCredito picks which of two fixed codes the new tipo gets.
		estorno.setTipo(isCredito(lancamento) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
		// The reversal is dated today, not on the original's date, and it keeps the original's id
		// in idLancamentoEstornado.
		estorno.setDatahora(DataHoraFactory.getData());
		estorno.setIdusuario(idUsuario);
		estorno.setIdLancamentoEstornado(lancamento.getId());
		// Reconciliation date and user are cleared, so the reversal starts unreconciled even when
		// the original was reconciled.
		estorno.setDataConciliacao(null);
		estorno.setIdUsuarioConciliacao(null);
		// A null original history leaves only the fixed prefix.
		estorno.setHistorico(XorStringDecoderB.decode("") + (lancamento.getHistorico() != null ? lancamento.getHistorico() : ""));
		Long id = incluir(estorno, sessao);
		// The audit line is written only after incluir returns; if incluir throws, no audit line
		// is written.
		gravaAuditoriaContaCorrenteLancamento(sessao, estorno);
		return id;
	}

	/** Lanca na conta, a debito, a taxa cobrada na conciliacao do recebimento (cartao, boleto...). */
	public Long criaLancamentoTaxaParaConciliacaoRecebimento(Sessao sessao, ContaCorrenteLancamento lancamento, BigDecimal valorTaxa,
			BigDecimal percentualTaxa, String historico) throws UnicoMensagemUsuarioException {
		// Nothing is written for a null entry, a null fee or a zero fee. signum treats 0.00 as
		// zero, which equals(BigDecimal.ZERO) would not.
		if (lancamento == null || valorTaxa == null || valorTaxa.signum() == 0) {
			return null;
		}
		// The fee entry is built from scratch, and only the fields copied below come from the
		// original.
		ContaCorrenteLancamento taxa = new ContaCorrenteLancamento();
		taxa.setIdcontacorrente(lancamento.getIdcontacorrente());
		taxa.setIdFilial(lancamento.getIdFilial());
		taxa.setIdEntidade(lancamento.getIdEntidade());
		taxa.setEvento(lancamento.getEvento());
		taxa.setDocumento(lancamento.getDocumento());
		// Falls back to today's date when the original has none.
		taxa.setDatahora(lancamento.getDatahora() != null ? lancamento.getDatahora() : DataHoraFactory.getData());
		taxa.setTipo(XorStringDecoderB.decode(""));
		// abs stores the fee as a positive amount even when it arrives negative, so -2.50 becomes
		// 2.50; the direction comes only from tipo.
		taxa.setValor(valorTaxa.abs());
		taxa.setPercentualTaxaTransacao(percentualTaxa);
		taxa.setHistorico(historico);
		// With a null session the user is left null, here and in the audit line.
		taxa.setIdusuario(sessao != null ? sessao.getIdUsuario() : null);
		Long id = incluir(taxa, sessao);
		gravaAuditoriaContaCorrenteLancamento(sessao, taxa);
		return id;
	}

	/**
	 * Um credito (recebimento de cliente) ou debito (pagamento a fornecedor) lancado na conta com entidade vira adiantamento
	 * dessa entidade: um documento financeiro em aberto, a ser usado em baixas futuras.
	 */
	public Long gerarAdiantamentoApartirContaCorrente(Sessao sessao, ContaCorrenteLancamento lancamento) throws UnicoMensagemUsuarioException {
		// No advance is made for a null entry, an entry whose entity id is null or zero, or a null
		// or zero value.
		if (lancamento == null || Util.longNullOuZero(lancamento.getIdEntidade()) || Util.bigDecimalNullOrZero(lancamento.getValor())) {
			return null;
		}
		// An entry without a date gives the advance today's date.
		LocalDate data = lancamento.getDatahora() != null ? lancamento.getDatahora() : DataHoraFactory.getData();
		// o credito de um cliente fica a pagar a ele; o debito a um fornecedor, a receber dele (como le ContaCorrenteLancamentoTransacao);
		// o adiantamento entra por um evento de cadastro ligado ao lancamento, por onde ContaCorrenteLancamentoRN o acha
		Long idEvento = FinanceiroDadoCommonRN.getInstance().geraFinanceiroAdiantamento(sessao, new Adiantamento(0, lancamento.getIdEntidade(), data,
				isCredito(lancamento) ? TipoMovimentoContabil.CREDITO : TipoMovimentoContabil.DEBITO, lancamento.getValor().abs(),
				lancamento.getIdplanocontas(), lancamento.getId(), lancamento.getHistorico()), lancamento.getIdFilial());
		// The event id is stored on the entry, which is saved with getDao().alterar, not this
		// class's alterar. The advance amount is the value's abs, so entries of -100 and 100 both
		// give 100, and the direction travels in the movement type.
		lancamento.setEvento(idEvento);
		getDao().alterar(sessao, lancamento);
		return idEvento;
	}

	/** Registra na auditoria a gravacao do lancamento (conta, valor, tipo e usuario). */
	public void gravaAuditoriaContaCorrenteLancamento(Sessao sessao, ContaCorrenteLancamento lancamento) throws UnicoMensagemUsuarioException {
		// Does nothing for a null entry, or when the audit flag is not Boolean.TRUE; this
		// comparison also treats a null flag as off.
		if (lancamento == null || !Boolean.TRUE.equals(ConnectionSql.isUtilizaAuditoria())) {
			return;
		}
		Auditoria auditoria = new Auditoria();
		// The time is stored as epoch milliseconds.
		auditoria.setDataHora(System.currentTimeMillis());
		auditoria.setIdUsuario(sessao != null ? sessao.getIdUsuario() : null);
		auditoria.setTipo(TipoLog.INFO);
		auditoria.setLog(XorStringDecoderB.decode("") + lancamento.getId() + XorStringDecoderB.decode("") + lancamento.getIdcontacorrente()
				+ XorStringDecoderB.decode("") + lancamento.getTipo() + XorStringDecoderB.decode("") + lancamento.getValor()
				+ XorStringDecoderB.decode("") + lancamento.getHistorico());
		// Stores the row through AuditoriaCommonRN with the same session, and its exceptions
		// propagate to the builder that called this method.
		AuditoriaCommonRN.getInstance().incluir(auditoria, sessao);
	}

	/** Registra na auditoria os dois lancamentos de uma transferencia (saida e entrada). */
	public void gravaAuditoriaContaCorrenteLancamento(Sessao sessao, ContaCorrenteLancamento saida, ContaCorrenteLancamento entrada)
			throws UnicoMensagemUsuarioException {
		// Logs the outgoing entry first, then the incoming one. A null on either side is skipped
		// by the single-entry overload, and a failure on the first stops the second.
		gravaAuditoriaContaCorrenteLancamento(sessao, saida);
		gravaAuditoriaContaCorrenteLancamento(sessao, entrada);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The first column has an empty title, width 0 and a false flag; the other two have widths
		// 50 and 200, in this order.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
