/*
 * Reads and deletes pending e-commerce identifiers keyed by configuration id, identifier string
 * and TipoRoteadorEcommerce. Both methods build equality conditions and pass them to the inherited
 * buscarLista or excluir.
 */
package br.telnerio.commons.domain.dao.ecommerce;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ecommerce.IdentificadorPendenteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class IdentificadorPendenteEcommerceDAO extends AbstractDAO<IdentificadorPendenteEcommerce> {

	public List<IdentificadorPendenteEcommerce> buscarConfiguracaoEcommerceTipoRoteador(Long idConfiguraoEcommerce, TipoRoteadorEcommerce tipoRoteador) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguraoEcommerce));
		// tipoRoteador is dereferenced for its id, so a null router type throws
		// NullPointerException here. No sort order is given to buscarLista.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRoteador.getId()));
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdentificador(Sessao sessao, Long idConfiguracaoEcommerce, String identificador, TipoRoteadorEcommerce tipoRoteador) {
		List<Condicao> condicoes = new ArrayList<>();
		// Each null argument is skipped, so the delete is narrowed only by the values supplied.
		// With all three null, excluir gets an empty condition array. The sessao is forwarded
		// unchanged to excluir.
		if (idConfiguracaoEcommerce != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		}
		if (identificador != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificador));
		}
		if (tipoRoteador != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRoteador.getId()));
		}
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
