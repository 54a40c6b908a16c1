/*
 * Reads, deletes and prepares for printing the lots recorded for one DAV item. Every method
 * filters on the item id through the AbstractDAO helpers.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.DavItemLote;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DavItemLoteCommonDAO extends AbstractDAO<DavItemLote> {

	public List<DavItemLote> buscarPorIdDavItem(Long idDavItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDavItem));
		// Returns the item's lots sorted on one fixed column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every lot of the item in the caller's session.
	 */
	public void exluirPorIdDavItem(Sessao sessao, Long idDavItem) {
		excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDavItem));
	}

	/**
	 * Builds the select itself so that addColunas supplies the columns. It returns each row as a
	 * MapResultSet for printing, not as a DavItemLote.
	 */
	public List<MapResultSet> buscarDadosParaImpressao(Long idDavItem) {
		USelect select = new USelect(getTabela());
		addColunas(select);
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDavItem));
		return transformarSqlParaListaMap(select);
	}
}
