/*
 * Loads the Scanntech sales-channel configuration through buscarPor with an empty condition array.
 * No column narrows the lookup, and a single entity is returned instead of a list.
 */
package br.telnerio.commons.domain.dao.scanntech;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ConfiguracaoScanntechCanaisVenda;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracaoScanntechCanaisVendaDAO extends AbstractDAO<ConfiguracaoScanntechCanaisVenda> {

	public ConfiguracaoScanntechCanaisVenda buscar() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
