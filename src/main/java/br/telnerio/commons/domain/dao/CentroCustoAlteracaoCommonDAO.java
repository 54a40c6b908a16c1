/*
 * Handles the CentroCustoAlteracao rows of a centro de custo. One method deletes all of them in a
 * Sessao; the other finds the date of the latest change on or before a given day with a one-row
 * USelect run through Sql.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoAlteracao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CentroCustoAlteracaoCommonDAO extends AbstractDAO<CentroCustoAlteracao> {

	public void excluirPorCentroCusto(Sessao sessao, Long idCentroCusto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCentroCusto));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public LocalDate buscarDataUltimaAlteracao(LocalDate data, CentroCusto centroCusto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
		// centroCusto must not be null; its id is combined with the date bound, so rows of other
		// centros are ignored.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, centroCusto.getId()));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// a mais recente ate a data
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		// With the order built with true, a limit of 1 keeps only the latest qualifying date; for
		// example, changes on day 1 and day 10 with data on day 5 give day 1.
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		// When no row matches, null is returned; the Sql is closed before the value is returned.
		LocalDate valor = sql.next() ? sql.getDate(1) : null;
		sql.close();
		return valor;
	}
}
