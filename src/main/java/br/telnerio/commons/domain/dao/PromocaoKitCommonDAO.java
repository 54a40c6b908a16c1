/*
 * Queries PromocaoKit rows by promotion, by kit type and by name prefix through AbstractDAO. One
 * method reads a single id value straight from the table with a hand-built USelect instead of
 * loading whole entities. Required filters are always added. Optional ones are added only for
 * non-null arguments, so a null argument widens the search rather than matching null.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoKitCommonDAO extends AbstractDAO<PromocaoKit> {

	public List<PromocaoKit> buscarListaPorPromocao(Long idPromocao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * tipo must be non-null because its id is read to build the second condition. buscarPor
	 * returns one entity for the two equality conditions.
	 */
	public PromocaoKit buscarPorPromocaoTipo(Long idPromocao, TipoPromocaoKit tipo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The third condition uses COMECE_COM, so inicioNome is compared as a prefix rather than the
	 * whole value. Any null argument drops its condition.
	 */
	public PromocaoKit buscarPorPromocaoTipoInicioNome(Long idPromocao, TipoPromocaoKit tipo, String inicioNome) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		}
		if (tipo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		}
		if (inicioNome != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, inicioNome));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Long getIdPromocao(Long idFilial, Long idProduto, Long idMeioEntrada) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (idMeioEntrada != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMeioEntrada));
		}
		// Builds the select by hand so only one column is read, then adds the collected conditions
		// and caps the result at one row with setLimit(1). executaValorQuery maps that row's first
		// column to a Long.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getLong(1));
	}
}
