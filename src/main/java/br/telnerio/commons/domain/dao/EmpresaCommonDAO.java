/*
 * Answers questions about the Empresa table through AbstractDAO. Two checks count its rows, and
 * one reads every id with a hand-built select.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.Empresa;

import java.util.ArrayList;
import java.util.List;

public class EmpresaCommonDAO extends AbstractDAO<Empresa> {

	/**
	 * An empty condition array means the count covers every row of the table, so the result is
	 * true once any Empresa row exists.
	 */
	public boolean isHabilitarEmpresaNoSistema() {
		List<Condicao> condicoes = new ArrayList<>();
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * This is the same unfiltered count as isHabilitarEmpresaNoSistema, and zero rows gives false.
	 */
	public boolean isPossuiEmpresaCadastrada() {
		List<Condicao> condicoes = new ArrayList<>();
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/** Ids de todas as empresas cadastradas, em ordem. */
	public List<Long> getIdsEmpresas() {
		// Selects only the id column, ordered by itself, and maps each row's first column to a
		// Long instead of loading whole Empresa objects.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(CAMPO_ID));
		select.add(new Ordem(CAMPO_ID));
		return new Sql(select).executaQuery(rs -> rs.getLong(1));
	}
}
