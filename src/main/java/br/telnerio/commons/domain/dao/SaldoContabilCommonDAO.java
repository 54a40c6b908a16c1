/*
 * Queries accounting balances. Two lookups take up to three optional Long equality filters and
 * return either one record or a sorted list. The wider search always filters by exercise. It can
 * also narrow by branch, by company through a subselect of that company's branch ids, and by
 * account type or nature through a subselect of account ids.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SaldoContabilCommonDAO extends AbstractDAO<SaldoContabil> {

	public SaldoContabil buscaSaldoContabil(Long valor1, Long id, Long valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		// Each null argument drops its condition; with all three null, no filter is built.
		if (valor1 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<SaldoContabil> buscaSaldoContabilPorEmpresa(Long valor1, Long id, Long valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		// Uses the same filters as the single-record lookup above, but returns every matching row
		// in order instead of one record.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Saldos contabeis do exercicio, da filial ou da empresa informada (nulas nao filtram), das contas do tipo e das
	 * naturezas informados (tipo nulo e nenhuma natureza nao filtram), em ordem de conta.
	 */
	public List<SaldoContabil> buscaSaldoContabil(Long idExercicio, Long idFilial, TipoContaContabil tipoConta, Long idEmpresa,
			NaturezaContaContabil... naturezas) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (idEmpresa != null) {
			// Company filtering goes through a nested USelect over the branch table that returns
			// CAMPO_ID, so the balance's branch must be one of that company's branches; no branch
			// list is loaded in Java.
			USelect filiais = new USelect(new FilialCommonDAO().getTabela());
			filiais.add(new ColunaSQL(CAMPO_ID));
			filiais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais));
		}
		// The account subselect is built only when a type or at least one nature is given; an
		// empty naturezas array counts as no filter.
		if (tipoConta != null || (naturezas != null && naturezas.length > 0)) {
			USelect contas = new USelect(new ContaContabilCommonDAO().getTabela());
			contas.add(new ColunaSQL(CAMPO_ID));
			if (tipoConta != null) {
				contas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoConta.getId()));
			}
			if (naturezas != null && naturezas.length > 0) {
				// Nature ids are copied into an Object array for the CONTIDO_EM condition, so two
				// naturezas give a two-value IN list.
				Object[] ids = new Object[naturezas.length];
				for (int i = 0; i < naturezas.length; i++) {
					ids[i] = naturezas[i].getId();
				}
				contas.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids));
			}
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, contas));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
