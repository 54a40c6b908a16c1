/*
 * Reads a branch's stock closings in two ways: as the first FechamentoEstoque row under a fixed
 * ordering, or as the MAX of one column through a hand-built USelect. Either way the search can be
 * limited to closings strictly before a given date.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoque;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FechamentoEstoqueDAO extends AbstractDAO<FechamentoEstoque> {

	/**
	 * Fetches at most one row, limit 1, under the ordering, among the branch's rows. With a null
	 * dataInicial every closing of the branch is a candidate.
	 */
	public FechamentoEstoque buscaUltimoFechamento(Long idFilial, LocalDate dataInicial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		if (dataInicial != null) {
			// MENOR_QUE is strict, so a closing dated exactly on dataInicial is excluded.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, dataInicial));
		}
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public LocalDate buscaDataUltimoFechamento(Long idFilial, LocalDate dataInicial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		if (dataInicial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, dataInicial));
		}
		// Builds its own select instead of loading objects, because only one aggregate value is
		// needed.
		USelect select = new USelect(getTabela());
		// Under SQL aggregate rules, MAX returns one row even when nothing matches, holding null
		// in that case.
		select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Reads column 1 of the row, or null if there is no row, and closes the statement before
		// returning.
		LocalDate valor = sql.next() ? sql.getDate(1) : null;
		sql.close();
		return valor;
	}
}
