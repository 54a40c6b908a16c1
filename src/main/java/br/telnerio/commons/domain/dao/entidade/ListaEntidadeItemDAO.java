/*
 * Reads the items of an entity list in two ways: as whole ListaEntidadeItem entities through
 * buscarLista, or as a single long column through a hand-built USelect run with Sql.
 */
package br.telnerio.commons.domain.dao.entidade;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidadeItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ListaEntidadeItemDAO extends AbstractDAO<ListaEntidadeItem> {

	public List<ListaEntidadeItem> buscarPorIdListaEntidade(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Ids das entidades da lista de entidades informada. */
	public List<Long> buscarIdsEntidades(Long idListaEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idListaEntidade));
		// The select targets this DAO's table and projects a single column. It applies the same
		// equality condition and an order, so result column 1 is that projected column.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		List<Long> lista = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Each row's first column is read as a long and appended in query order. When no rows
		// match, the list is returned empty. close runs after the loop, once all rows have been
		// read.
		while (sql.next()) {
			lista.add(sql.getLong(1));
		}
		sql.close();
		return lista;
	}
}
