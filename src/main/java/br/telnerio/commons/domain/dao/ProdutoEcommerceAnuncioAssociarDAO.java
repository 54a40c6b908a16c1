/*
 * Manages the ProdutoEcommerceAnuncioAssociar rows of one e-commerce configuration. Callers can
 * list them in order or delete them all in the caller's Sessao, both through a single IGUAL
 * condition on the configuration id.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioAssociar;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEcommerceAnuncioAssociarDAO extends AbstractDAO<ProdutoEcommerceAnuncioAssociar> {

	/**
	 * Returns the rows of idConfiguracaoEcommerce in the Ordem column's order. The list is empty
	 * when none exist.
	 */
	public List<ProdutoEcommerceAnuncioAssociar> buscarListaPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every row of idConfiguracaoEcommerce in one excluir call, using the caller's Sessao.
	 */
	public void excluirPorIdConfiguracaoEcommerce(Sessao sessao, Long idConfiguracaoEcommerce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
