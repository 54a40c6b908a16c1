/*
 * Builds combo selects and lookups for brands, optionally narrowed to a manufacturer, and reads a
 * brand's web image path. The combo methods return an unexecuted USelect of three columns with an
 * ordering, for the caller to run. The list methods load entities through the inherited
 * buscarLista. getCaminhoImagemWeb runs its own one-column query.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Marca;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MarcaDAO extends AbstractDAO<Marca> {

	public USelect getSelectCombo() {
		// The condition list stays empty, so the loop adds nothing and the combo lists every
		// brand.
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		// Three columns make up each combo row. They are the same three as in the manufacturer
		// overload below.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public USelect getSelectCombo(Long idFabricante) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null idFabricante adds no filter, giving the same query as getSelectCombo().
		if (idFabricante != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFabricante));
		}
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
	 * Unlike the combo overload, a null idFabricante still becomes an equality condition here.
	 */
	public List<Marca> buscarListaPorIdFabricante(Long idFabricante) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFabricante));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Builds exactly the same query as buscarListaPorIdFabricante, so both return the same list.
	 */
	public List<Marca> buscarPorIdFabricante(Long idFabricante) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFabricante));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public String getCaminhoImagemWeb(Long idMarca) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMarca));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// Limit 1 keeps the result to one row. executaValorQuery then reads the first column as a
		// String.
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getString(1));
	}
}
