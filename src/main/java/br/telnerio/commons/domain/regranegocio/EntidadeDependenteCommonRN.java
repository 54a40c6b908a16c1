/*
 * Answers questions about an entity's dependents by delegating to the DAO. To resolve a
 * dependent's parent, it first finds the dependent's link and then loads the parent through
 * EntidadeCommonRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EntidadeDependenteCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.PojoDetailList;

public class EntidadeDependenteCommonRN extends AbstractRegraNegocio<EntidadeDependente, EntidadeDependenteCommonDAO> {

	public EntidadeDependenteCommonRN() {
		super(new EntidadeDependenteCommonDAO());
	}

	public EntidadeDependenteCommonRN(EntidadeDependenteCommonDAO DAO) {
		super(DAO);
	}

	public static EntidadeDependenteCommonRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeDependenteCommonRN.class);
	}

	public boolean entidadeTemDependentes(Long idEntidade){
		return getDao().entidadeTemDependentes(idEntidade);
	}

	public PojoDetailList<EntidadeDependente> buscarListaPorEntidade(Long idEntidade){
		return getDao().buscarListaPorEntidade(idEntidade);
	}

	/**
	 * Returns null when the dependent has no link. Otherwise it loads the entity named by the
	 * link's idEntidade.
	 */
	public Entidade getPaiDoDependente(Long idDependente){

		Entidade r = null;

		EntidadeDependente eDependente = getDao().buscarPorDependente(idDependente);
		if (eDependente != null){
			r = EntidadeCommonRN.getInstance().buscarPorId(eDependente.getIdEntidade());
		}

		return r;
	}

}
