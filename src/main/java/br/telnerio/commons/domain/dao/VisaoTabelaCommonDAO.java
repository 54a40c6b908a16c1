/*
 * Maintains table views. It deletes views that no column row references, lists views for a table
 * in a fixed order, and runs one native update that binds profile, table and alias as three
 * positional parameters.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.VisaoTabela;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class VisaoTabelaCommonDAO extends AbstractDAO<VisaoTabela> {

	/** Exclui as visões sem colunas. */
	public void limparVisoesInvalidas(Sessao sessao) {
		// The subquery selects one column from ColunaTabelaCommonDAO's table, and every view whose
		// CAMPO_ID is not among those values is deleted in a single excluir call.
		USelect colunas = new USelect(new ColunaTabelaCommonDAO().getTabela());
		colunas.add(new ColunaSQL(XorStringDecoderB.decode("")));
		excluir(sessao, new Condicao(CAMPO_ID, Operador.NAO_CONTIDO_EM, colunas));
	}

	public List<VisaoTabela> buscarListaPorTabela(String tabela) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tabela));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void setNaoAtualPorTabelaOuAliasTabelaIdPerfil(Sessao sessao, Long idPerfil, String tabela, String aliasTabela) {
		// Parameters are bound by position, profile as 1, table as 2 and alias as 3, so the order
		// must follow the native statement.
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		sql.setLong(1, idPerfil);
		sql.setString(2, tabela);
		sql.setString(3, aliasTabela);
		sql.executaUpdate();
		sql.close();
	}
}
