/*
 * Reads profile-branch links: one link by profile and branch, or the links of a profile as Long
 * values or as pojos. A null profile is treated differently by each method.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.PerfilFilial;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PerfilFilialCommonDAO extends AbstractDAO<PerfilFilial> {

	public PerfilFilial buscarPorIdPerfilIdFilial(Long idPerfil, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null idPerfil becomes an IS_NULL condition instead of an equality with null, so it
		// finds the row for that branch that has no profile.
		condicoes.add(idPerfil == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns one column of the profile's rows as longs in the given order; a null argument
	 * returns an empty list without querying.
	 */
	public List<Long> buscarListaLongPorIdPerfil(Long valor1) {
		if (valor1 == null) {
			return new ArrayList<>();
		}
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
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

	/**
	 * A null idPerfil returns an empty list before any query.
	 */
	public List<PerfilFilial> buscarListaPorIdPerfil(Long idPerfil) {
		if (idPerfil == null) {
			return new ArrayList<>();
		}
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
