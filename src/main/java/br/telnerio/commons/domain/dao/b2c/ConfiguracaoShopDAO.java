/*
 * Shop configuration lookup: buscarConfiguracao passes an empty condition array to buscarPor, so
 * no filter is applied and a single record of the table is returned.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.ConfiguracaoShop;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracaoShopDAO extends AbstractDAO<ConfiguracaoShop> {

	public ConfiguracaoShop buscarConfiguracao() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
