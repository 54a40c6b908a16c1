/*
 * Looks up MotivoAjusteEstoque records. Entity queries go through AbstractDAO's buscarLista and
 * buscarPor. getIdsMotivosIncorretos and getUltimoCodigo build a USelect by hand and read raw
 * column values through Sql, then close it. Both getSelectCombo overloads return an unexecuted
 * USelect with three columns and one ordering, which the caller runs. Only the overload that takes
 * an operacao can add a filter.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MotivoAjusteEstoqueCommonDAO extends AbstractDAO<MotivoAjusteEstoque> {

	public List<Long> getIdsMotivosIncorretos() {
		List<Condicao> condicoes = new ArrayList<>();
		// os códigos de 0 a 50 ficam para os tipos de documento do estoque (o movimento lê motivo acima de 50): o chamador
		// os renumera a partir de 51 (getUltimoCodigo); os negativos são motivos do sistema (-1: saldo inicial do custo médio)
		condicoes.add(new Condicao(CAMPO_CODIGO, Operador.MAIOR_IGUAL_QUE, 0));
		// Both bounds are inclusive, so codes 0 and 50 are reported, while 51 and -1 are not.
		condicoes.add(new Condicao(CAMPO_CODIGO, Operador.MENOR_IGUAL_QUE, 50));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// The ordering makes the ids come back in a stable order for the caller to renumber.
		select.add(new Ordem(XorStringDecoderB.decode("")));
		List<Long> lista = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// Reads only the first selected column as a long. An empty result leaves the list
			// empty.
			lista.add(sql.getLong(1));
		}
		sql.close();
		return lista;
	}

	public int getUltimoCodigo() {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		// MAX over one column. The condition list is empty, so the loop below adds nothing and the
		// maximum is taken over the whole table.
		select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		Integer valor = sql.executaValorQuery(rs -> rs.getInt(1));
		// A null result, as when the table has no rows for MAX to aggregate, becomes 0. With codes
		// 3, 12 and 60 the method returns 60.
		return valor == null ? 0 : valor;
	}

	public List<MotivoAjusteEstoque> buscarListaOrdenadaPorCodigo() {
		List<Condicao> condicoes = new ArrayList<>();
		// No conditions are passed, so the whole table comes back sorted by the given Ordem.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public USelect getSelectCombo(Sessao sessao, OperacaoMotivoAjusteEstoque operacao) {
		List<Condicao> condicoes = new ArrayList<>();
		// With a null operacao no filter is added and the select covers every motivo.
		if (operacao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, operacao.getId()));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		// The select is returned without being run; the caller executes it.
		return select;
	}

	public List<MotivoAjusteEstoque> getDadosAsyncSelectWeb(Sessao sessao, OperacaoMotivoAjusteEstoque operacaoMotivoAjusteEstoque) {
		List<Condicao> condicoes = new ArrayList<>();
		// Unlike getSelectCombo, there is no null check here. operacaoMotivoAjusteEstoque must be
		// non-null, or getId throws NullPointerException.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, operacaoMotivoAjusteEstoque.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public MotivoAjusteEstoque buscarPorCodigo(int codigo) {
		// Exact match on CAMPO_CODIGO, returning a single entity.
		return buscarPor(new Condicao(CAMPO_CODIGO, Operador.IGUAL, codigo));
	}

	/**
	 * Builds the same three-column, ordered select shape as the other overload, but never adds a
	 * condition.
	 */
	public USelect getSelectCombo() {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}
}
