/*
 * Looks up e-commerce router records by configuration, router type and router identifier, through
 * equality Condicao filters handed to the AbstractDAO helpers.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RoteadorEcommerceDAO extends AbstractDAO<RoteadorEcommerce> {

	public List<RoteadorEcommerce> buscarListaConfiguracaoEcommerceTipoRoteador(Long idConfiguracaoEcommerce, TipoRoteadorEcommerce tipoRoteadorEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		// tipoRoteadorEcommerce must not be null here, since getId is called on it
		// unconditionally; both conditions must hold.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRoteadorEcommerce.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public RoteadorEcommerce buscarPorConfiguracaoEcommerceIdentificadorRoterador(Long idConfiguracaoEcommerce, String identificadorRoteador, TipoRoteadorEcommerce tipoRoteadorEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		// Unlike the list search, every argument here is optional: a null one drops its condition,
		// so passing only the identifier searches across all configurations and types.
		if (idConfiguracaoEcommerce != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		}
		if (identificadorRoteador != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificadorRoteador));
		}
		if (tipoRoteadorEcommerce != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRoteadorEcommerce.getId()));
		}
		// buscarPor returns one record, even when the remaining filters match several.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
