/*
 * Business rule for AssociacaoEcommerce records that links local records to e-commerce entries by
 * association type. Every method passes its arguments unchanged to AssociacaoEcommerceDAO, so all
 * search and delete rules live in the DAO. The lookups take a key or an id, an association type
 * and a further Long, and excluirAssociacaoEcommerceMercos is a separate delete path. getInstance
 * returns the pooled instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.AssociacaoEcommerceDAO;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;

import java.util.List;

public class AssociacaoEcommerceRN extends AbstractRegraNegocio<AssociacaoEcommerce, AssociacaoEcommerceDAO> {

	public AssociacaoEcommerceRN() {
		super(new AssociacaoEcommerceDAO());
	}

	public AssociacaoEcommerceRN(AssociacaoEcommerceDAO dao) {
		super(dao);
	}

	public static AssociacaoEcommerceRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AssociacaoEcommerceRN.class);
	}

	public AssociacaoEcommerce buscarAssociacaoEcommercePorChaveDeTipoAssociacao(String valor1, TipoAssociacaoEcommerce valor2, Long id) {
		// Looks up by a string key, unlike the two id-based lookups below. Argument order is kept
		// exactly as the DAO expects.
		return getDao().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(valor1, valor2, id);
	}

	public void excluirAssociacaoEcommerce(Sessao sessao, Long id) {
		// The session is passed through to the DAO together with the id of the association to
		// remove.
		getDao().excluirAssociacaoEcommerce(sessao, id);
	}

	public AssociacaoEcommerce buscarAssociacaoEcommercePorIdDeTipoAssociacao(Long id, TipoAssociacaoEcommerce valor2, Long valor3) {
		return getDao().buscarAssociacaoEcommercePorIdDeTipoAssociacao(id, valor2, valor3);
	}

	public AssociacaoEcommerce buscarAssociacaoEcommercePorIdParaTipoAssociacao(String idTabela, TipoAssociacaoEcommerce valor2, Long id) {
		// Takes the table id as a String, while buscarAssociacaoEcommercePorIdDeTipoAssociacao
		// takes it as a Long.
		return getDao().buscarAssociacaoEcommercePorIdParaTipoAssociacao(idTabela, valor2, id);
	}

	public List<AssociacaoEcommerce> buscaListaPorTipoAssociacao(TipoAssociacaoEcommerce valor1, Long id) {
		return getDao().buscaListaPorTipoAssociacao(valor1, id);
	}

	public void excluirAssociacaoEcommerceMercos(Sessao sessao, Long idAssociacao) {
		// A distinct DAO delete, kept apart from excluirAssociacaoEcommerce.
		getDao().excluirAssociacaoEcommerceMercos(sessao, idAssociacao);
	}
}
