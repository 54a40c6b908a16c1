/*
 * Reads ContaCorrente accounts for combos, autocomplete, filial lists and caixa lookups, and runs
 * one fixed native command. The caixa lookups build a USelect on getTabela with a limit of 1 and
 * read a single long through Sql.executaValorQuery. The list methods hand Condicoes and an Ordem
 * to buscarLista.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;

import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.util.Util;
import unnamed.XorStringDecoderB;

public class ContaCorrenteCommonDAO extends AbstractDAO<ContaCorrente> {

	/**
	 * Builds a query of three columns with one ordering but does not run it; the caller executes
	 * it. The condition list starts empty, so the loop adds no filter and every account is
	 * selected.
	 */
	public USelect getSelectCombo(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/**
	 * Returns the id from the first row matching both the filial and the caixa flag equal to 1.
	 * Because of the limit of 1, a filial with several caixa accounts still yields one id.
	 */
	public Long getIDCaixa(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// so conta de caixa (ContaCorrente.caixa)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getLong(1));
	}

	/** Caixa padrao da filial; sem filial (null), o caixa padrao geral, que nao pertence a nenhuma filial. */
	public Long getIDCaixaPadraoFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(idFilial == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// so a conta marcada como caixa padrao (ContaCorrente.caixaPadrao)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// As in getIDCaixa, the limit of 1 returns the id of the first matching row only.
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getLong(1));
	}

	/**
	 * Returns every account, unfiltered, in the fixed Ordem.
	 */
	public List<ContaCorrente> getListComboBox(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ContaCorrente> getSelectAutocompleteWeb(Sessao sessao, String partName, int limite) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null or empty partName adds no filter, so the call returns the first limite accounts
		// in order. Otherwise CONTEM keeps rows whose column holds partName anywhere.
		if (!Util.stringNullOrEmpty(partName)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, partName));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), limite, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ContaCorrente> getContaCorrentePorIdFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Runs one fixed native SQL statement through SqlNativo, with no Sessao and no parameters;
	 * every call runs it again.
	 */
	public void incluirCaixaTransacaoPDV() {
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	public List<ContaCorrente> buscarListaPorFiliais(Long... idsFiliais) {
		// A null or empty idsFiliais returns every account in the fixed Ordem rather than an empty
		// list. Otherwise one CONTIDO_EM condition keeps the accounts of any listed filial.
		if (idsFiliais == null || idsFiliais.length == 0) {
			return buscarLista(new Ordem(XorStringDecoderB.decode("")));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsFiliais));
	}
}
