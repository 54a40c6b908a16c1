/*
 * Reads the SaldoContabil rows of an exercise, optionally narrowed by filial and account in the
 * query, then filters them in memory by fields of their ContaContabil such as level, company, type
 * and nature. Accounts are fetched through getConta with a map that lives for one call, so each
 * account is loaded at most once per search. The lookup by extended code resolves the account
 * first and hands its id to the id-based overload.
 */
package br.telnerio.commons.modulo.contabilidade.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.SaldoContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class SaldoContabilDAO extends SaldoContabilCommonDAO {

	/**
	 * Saldos do exercicio para o balancete: da filial (ou de todas), de uma conta (ou de todas),
	 * so das contas ate o nivel pedido e da empresa informada.
	 */
	public Collection<SaldoContabil> buscaDadosParaBalancete(Integer nivel, Long idFilial, Long idExercicio,
			Long idContaContabil, Long idEmpresa) {
		// Only the exercise is always a query condition; filial and account are added just when
		// given.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (idContaContabil != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaContabil));
		}
		List<SaldoContabil> saldos = buscarLista(new Ordem(XorStringDecoderB.decode("")),
				condicoes.toArray(new Condicao[condicoes.size()]));
		List<SaldoContabil> lista = new ArrayList<>();
		// This cache lasts one call, because many saldos share an account and each one needs that
		// account's fields.
		Map<Long, ContaContabil> contas = new HashMap<>();
		for (SaldoContabil saldo : saldos) {
			ContaContabil conta = getConta(contas, saldo.getIdContaContabil());
			if (conta == null) {
				continue;
			}
			// The level filter runs in memory after every matching saldo is read. With nivel 2, an
			// account at level 3 is dropped and an account with no level is kept.
			if (nivel != null && conta.getNivelConta() != null && conta.getNivelConta() > nivel) {
				continue;
			}
			// A saldo is dropped only when both company ids are present and differ, so accounts
			// without a company stay.
			if (idEmpresa != null && conta.getIdEmpresa() != null && !idEmpresa.equals(conta.getIdEmpresa())) {
				continue;
			}
			// Attaches the loaded account and copies its extended code onto the saldo for the
			// caller.
			saldo.setConta(conta);
			saldo.setCodigoExtenso(conta.getCodigoExtenso());
			lista.add(saldo);
		}
		return lista;
	}

	/** Saldos das contas da empresa no exercicio. */
	public List<SaldoContabil> buscaSaldoContabil(Long idExercicio, Long idEmpresa) {
		List<SaldoContabil> saldos = buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
		// Without a company the query result is returned as is, including saldos whose account is
		// missing, which the filtered path below drops.
		if (idEmpresa == null) {
			return saldos;
		}
		List<SaldoContabil> lista = new ArrayList<>();
		Map<Long, ContaContabil> contas = new HashMap<>();
		for (SaldoContabil saldo : saldos) {
			ContaContabil conta = getConta(contas, saldo.getIdContaContabil());
			if (conta != null && (conta.getIdEmpresa() == null || idEmpresa.equals(conta.getIdEmpresa()))) {
				lista.add(saldo);
			}
		}
		return lista;
	}

	/** Saldos do exercicio e filial, filtrados pelo tipo, pela conta e pela natureza da conta contabil. */
	public List<SaldoContabil> buscaSaldoContabil(Long idExercicio, Long idFilial, TipoContaContabil tipo,
			Long idContaContabil, NaturezaContaContabil natureza) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (idContaContabil != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaContabil));
		}
		List<SaldoContabil> saldos = buscarLista(new Ordem(XorStringDecoderB.decode("")),
				condicoes.toArray(new Condicao[condicoes.size()]));
		List<SaldoContabil> lista = new ArrayList<>();
		Map<Long, ContaContabil> contas = new HashMap<>();
		for (SaldoContabil saldo : saldos) {
			ContaContabil conta = getConta(contas, saldo.getIdContaContabil());
			if (conta == null) {
				continue;
			}
			// Uses equals on the given tipo, so an account with no type is dropped whenever a tipo
			// is passed; natureza below works the same way.
			if (tipo != null && !tipo.equals(conta.getTipoContaContabil())) {
				continue;
			}
			if (natureza != null && !natureza.equals(conta.getNatureza())) {
				continue;
			}
			lista.add(saldo);
		}
		return lista;
	}

	/** Saldo, no exercicio e filial, da conta com o codigo extenso informado. */
	public SaldoContabil buscaSaldoContabil(Long idExercicio, String codigoExtenso, Long idFilial) {
		// The account is found by extended code and exercise alone, with no company condition, and
		// no match returns null before any saldo query.
		ContaContabil conta = new ContaContabilDAO().buscarPor(
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoExtenso),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
		if (conta == null) {
			return null;
		}
		return buscaSaldoContabil(idExercicio, conta.getId(), idFilial);
	}

	/**
	 * containsKey is checked instead of a null get, so an account that is not found is cached as
	 * null and not queried again. A null id returns null and is never cached.
	 */
	private ContaContabil getConta(Map<Long, ContaContabil> contas, Long idConta) {
		if (idConta == null) {
			return null;
		}
		if (!contas.containsKey(idConta)) {
			contas.put(idConta, new ContaContabilDAO().buscarPorId(idConta));
		}
		return contas.get(idConta);
	}
}
