/*
 * Loads every order-type row linked to one e-commerce configuration id through a single equality
 * condition. The rows come back sorted by the Ordem column.
 */
package br.telnerio.commons.domain.dao.ecommerce;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTipoPedido;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoEcommerceTipoPedidoDAO extends AbstractDAO<ConfiguracaoEcommerceTipoPedido> {

	public List<ConfiguracaoEcommerceTipoPedido> buscarPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		// buscarLista receives the sort order first and the conditions as an array, the same call
		// form used by the other list queries in these DAOs.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
