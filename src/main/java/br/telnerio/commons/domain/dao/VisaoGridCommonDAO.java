/*
 * Queries and one update for saved grid views, all scoped by profile plus table name or table
 * alias. A null profile always becomes an IS_NULL condition. Table and alias filters are added
 * only when non-null in the combo, count and default lookups, but both current-view lookups always
 * include their table or alias filter. getSelectComboVisao returns a select without running it,
 * the count method runs a COUNT query, and setNaoAtualPorTabelaOuAliasTabelaIdPerfil runs one
 * native update with three values bound by position.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.VisaoGrid;
import br.telnerio.commons.domain.regranegocio.VisaoTabelaCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class VisaoGridCommonDAO extends AbstractDAO<VisaoGrid> {

	/**
	 * Builds the select for a view chooser, with three columns, the filters gathered above and a
	 * fixed ordering; the caller executes it.
	 */
	public USelect getSelectComboVisao(Long idPerfil, String tabela, String aliasTabela) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(idPerfil == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		// With tabela and aliasTabela both null only the profile filter remains, so every view of
		// that profile, across all tables, is listed.
		if (tabela != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tabela));
		}
		if (aliasTabela != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, aliasTabela));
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

	public VisaoGrid getVisaoAtualTabelaPorIdPerfilAliasTabela(Long idPerfil, String aliasTabela) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(idPerfil == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, aliasTabela));
		// a visão marcada como atual (VisaoGridCommonRN.gravar desmarca as outras)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public VisaoGrid getVisaoAtualTabelaPorIdPerfilTabela(Long idPerfil, String tabela) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(idPerfil == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tabela));
		// a visão marcada como atual (VisaoGridCommonRN.gravar desmarca as outras)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Each non-null argument adds its own equality filter and all filters apply together, so with
	 * both table and alias given a view must match both to be counted.
	 */
	public int getQuantidadeVisaoPorTabelaOUAliasTabelaIdPerfil(Long idPerfil, String tabela, String aliasTabela) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(idPerfil == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		if (tabela != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tabela));
		}
		if (aliasTabela != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, aliasTabela));
		}
		USelect select = new USelect(getTabela());
		// The select holds only this COUNT column, which rs.getInt(1) reads; a null result from
		// executaValorQuery becomes 0.
		select.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		Integer valor = sql.executaValorQuery(rs -> rs.getInt(1));
		return valor == null ? 0 : valor;
	}

	/**
	 * Uses the same optional table and alias filters as the count above, adds the description
	 * filter, and returns the single match from buscarPor.
	 */
	public VisaoGrid buscarVisaoDefault(Long idPerfil, String tabela, String aliasTabela) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(idPerfil == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		if (tabela != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tabela));
		}
		if (aliasTabela != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, aliasTabela));
		}
		// a visão padrão é a de descrição "Default" (GridControler.resetarVisaoDefault grava-a assim)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, VisaoTabelaCommonRN.NOME_DEFAULT));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void setNaoAtualPorTabelaOuAliasTabelaIdPerfil(Sessao sessao, Long idPerfil, String tabela, String aliasTabela) {
		// The native statement takes three positional parameters, bound in order as profile, table
		// and alias; any change to the statement's placeholder order needs matching changes to
		// these setters.
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		sql.setLong(1, idPerfil);
		sql.setString(2, tabela);
		sql.setString(3, aliasTabela);
		sql.executaUpdate();
		sql.close();
	}
}
