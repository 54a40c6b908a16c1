/*
 * Reads and maintains the stored on/off state of licensed features, with each row tied to a module
 * and a feature id. Active checks count the rows whose value is 1. buscarMapFuncionalidades loads
 * every feature id with a true/false flag in one query. getValorPreferenciaSubstituta reads one
 * feature's value as a Boolean that can be null. Deletes either go by module id or empty the whole
 * table.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorFuncionalidade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ConfiguradorFuncionalidadeCommonDAO extends AbstractDAO<ConfiguradorFuncionalidade> {

	public List<ConfiguradorFuncionalidade> buscarListaPorIdModulo(Long idModulo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModulo));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdModulo(Sessao sessao, Long idModulo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idModulo));
		// Removes every feature row of that module through the inherited excluir within the
		// caller's session.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean isAtivo(Funcionalidade funcionalidadeConfig) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, funcionalidadeConfig.getId()));
		// ativa: a funcionalidade gravada com o valor 1 (como lê buscarMapFuncionalidades)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		// Any count above zero means active, so duplicate rows for a feature still give true.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public ConfiguradorFuncionalidade buscarPorFuncionalidade(Funcionalidade funcionalidadeConfig) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, funcionalidadeConfig.getId()));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean isGestaoCustoPrecoAtivo() {
		// Shortcut for isAtivo with GESTAO_CUSTO_PRECO; each call runs its own count.
		return isAtivo(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

	public Map<Integer, Boolean> buscarMapFuncionalidades() {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		Map<Integer, Boolean> mapa = new HashMap<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// Any value other than 1 maps to false: rows (5, 1), (7, 0) and (8, 2) give 5→true,
			// 7→false and 8→false. A repeated feature id keeps the last row read, since put
			// overwrites.
			mapa.put(sql.getInt(1), sql.getInt(2) == 1);
		}
		sql.close();
		return mapa;
	}

	public void truncateFuncionalidades() {
		// Empties the whole table through SGBDManager, not only one module's rows.
		SGBDManager.getInstance().truncarTabela(getTabela());
	}

	public Boolean getValorPreferenciaSubstituta(Funcionalidade funcionalidade) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, funcionalidade.getId()));
		select.setLimit(1);
		Integer valor = new Sql(select).executaValorQuery(rs -> rs.getInt(1));
		// The null check must come first: comparing a null Integer with 1 would throw on unboxing.
		// Otherwise the result is true only for 1.
		return valor == null ? null : valor == 1;
	}
}
