/*
 * Loads ContaCorrenteLancamento rows with their conciliation identifiers attached, and finds the
 * lancamentos tied to a bank-statement movement. Both paths rely on IdentificadorConciliacaoRN.
 * getObjeto fills each loaded object's identifiers by its id, and the history search goes from
 * identifier matches back to lancamentos through buscarPorId.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.IdentificadorConciliacao;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;
import br.telnerio.commons.modulo.financeiro.regranegocio.IdentificadorConciliacaoRN;

import java.util.ArrayList;
import java.util.List;

public class ContaCorrenteLancamentoCommonDAO extends AbstractDAO<ContaCorrenteLancamento> {

	/**
	 * Every object built by the superclass passes through here; one still without an id is
	 * returned with no identifiers set.
	 */
	@Override
	protected ContaCorrenteLancamento getObjeto(Sql query) {
		ContaCorrenteLancamento lancamento = super.getObjeto(query);
		// gravar(1) exclui e grava de novo os identificadores: carregados aqui, a conciliação acrescenta aos que já existem
		if (lancamento.getId() != null) {
			lancamento.setIdentificadoresConciliacao(IdentificadorConciliacaoRN.getInstance().buscarListaPorIdContaCorrenteLancamento(lancamento.getId()));
		}
		return lancamento;
	}

	public List<ContaCorrenteLancamento> buscarLancamentosHitoricoConciliacao(ConciliacaoBancariaMovimento conciliacaoMovimento, Long idContaCorrenteTransferencia) {
		// o movimento do extrato é montado em memória, sem id: acha os lançamentos pelos seus identificadores, como ContaCorrenteLancamentoRN.verificaSeJaFoiConciliado
		List<IdentificadorConciliacao> identificadores = IdentificadorConciliacaoRN.getInstance().buscarListaPorIdentificador(idContaCorrenteTransferencia, conciliacaoMovimento.getIdentificador());
		// A second search with the old identifier runs only when the current identifier matches
		// nothing and an old identifier exists; any match on the current one skips the fallback.
		if (identificadores.isEmpty() && conciliacaoMovimento.getIdentificadorAntigo() != null) {
			identificadores = IdentificadorConciliacaoRN.getInstance().buscarListaPorIdentificador(idContaCorrenteTransferencia, conciliacaoMovimento.getIdentificadorAntigo());
		}
		List<ContaCorrenteLancamento> lancamentos = new ArrayList<>();
		for (IdentificadorConciliacao identificador : identificadores) {
			// Identifiers without a lancamento id, or whose id no longer loads, are skipped. The
			// result can therefore be shorter than the identifier list, and empty when nothing
			// matches.
			ContaCorrenteLancamento lancamento = identificador.getIdContaCorrenteLancamento() == null ? null : buscarPorId(identificador.getIdContaCorrenteLancamento());
			if (lancamento != null) {
				lancamentos.add(lancamento);
			}
		}
		return lancamentos;
	}
}
