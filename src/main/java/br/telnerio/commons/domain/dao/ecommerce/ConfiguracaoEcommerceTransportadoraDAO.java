/*
 * Fetches a single carrier configuration through the inherited buscarPor, which returns one entity
 * rather than a list.
 */
package br.telnerio.commons.domain.dao.ecommerce;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTransportadora;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoEcommerceTransportadoraDAO extends AbstractDAO<ConfiguracaoEcommerceTransportadora> {

	public ConfiguracaoEcommerceTransportadora buscarPorIdFilialAtiva(Long valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		// The only filter is the equality on valor1; no status condition or ordering is added
		// here.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
