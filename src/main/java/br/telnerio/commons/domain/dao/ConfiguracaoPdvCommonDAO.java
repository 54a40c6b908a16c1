/*
 * Reads point-of-sale configuration: one column of one row for the restaurant setting, and the
 * configuration for a given key.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.pafecf.ConfiguracaoPdv;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoPdvCommonDAO extends AbstractDAO<ConfiguracaoPdv> {

	public String buscarConfiguracaoRestaurante() {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// setLimit(1) keeps only the first row, and executaValorQuery reads its first column as a
		// string, which is what the method returns.
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getString(1));
	}

	public ConfiguracaoPdv buscarPor(String chave) {
		// Calls the inherited buscarPor with a Condicao rather than itself: a Condicao argument
		// does not match this String overload, so there is no recursion.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
	}
}
