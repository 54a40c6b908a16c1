/*
 * Finds financial event ids by origin. A USelect reads the id column filtered by origin id and
 * type, and the single-id lookup takes the first entry of that list.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EventoFinanceiroCommonDAO extends AbstractDAO<EventoFinanceiro> {

	public Long buscarIdEventoFinanceiroPorIdOrigem(Long idOrigem, int tipoOrigem) {
		List<Long> eventos = buscarListaEventos(idOrigem, tipoOrigem);
		// An empty list gives null; otherwise the result is the first id in the query's order.
		return eventos.isEmpty() ? null : eventos.get(0);
	}

	public List<Long> buscarListaEventos(Long idOrigem, int tipoOrigem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoOrigem));
		// Only one column is selected, so each row is read with getLong(1). The list is filled in
		// the order set by the Ordem.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		List<Long> lista = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			lista.add(sql.getLong(1));
		}
		sql.close();
		return lista;
	}
}
