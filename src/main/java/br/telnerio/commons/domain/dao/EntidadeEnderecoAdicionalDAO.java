/*
 * Manages an entity's extra addresses. It deletes and lists them by entity id through AbstractDAO,
 * and prepares a USelect with three columns that the caller runs.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.EntidadeEnderecoAdicional;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeEnderecoAdicionalDAO extends AbstractDAO<EntidadeEnderecoAdicional> {

	/**
	 * Removes every extra address of the entity under the given session.
	 */
	public void excluirPorIdEntidade(Sessao sessao, Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Loads full objects ordered by one column.
	 */
	public List<EntidadeEnderecoAdicional> buscarPorIdEntidade(Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Builds the query without executing it. Three columns, the entity filter and an order are
	 * added to the USelect, which the caller then runs or extends. The columns keep the order they
	 * were added in.
	 */
	public USelect getSelectCombo(Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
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
}
