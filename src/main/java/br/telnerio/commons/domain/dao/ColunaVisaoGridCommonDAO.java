/*
 * Manages the saved columns of grid views. It lists them by table and column or by view id, and
 * deletes them by view id or by a list of ids. Each method builds its condition list and hands it
 * to the inherited buscarLista or excluir. Deletes run in the caller's sessao.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ColunaVisaoGridCommonDAO extends AbstractDAO<ColunaVisaoGrid> {

	public List<ColunaVisaoGrid> buscarListaPorTabelaColuna(String valor1, Integer id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorListaId(Sessao sessao, List visoes) {
		// A null or empty list returns before any condition is built, so the delete never runs
		// with an empty CONTIDO_EM set.
		if (Util.collectionNullOrEmpty(visoes)) {
			return;
		}
		List<Condicao> condicoes = new ArrayList<>();
		// The raw list is passed as an Object array, so its elements are used as given, whatever
		// their type.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, visoes.toArray()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ColunaVisaoGrid> buscarListaPorIdVisaoGrid(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdVisao(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Colunas de visao de grid gravadas para a tabela e a coluna informadas, na visao (grid) informada. */
	public List<ColunaVisaoGrid> buscarListaPorTabelaColuna(String tabela, String coluna, String visao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tabela));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coluna));
		// With a null visao the view filter is left out, so rows of every view for that table and
		// column are returned.
		if (visao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, visao));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
