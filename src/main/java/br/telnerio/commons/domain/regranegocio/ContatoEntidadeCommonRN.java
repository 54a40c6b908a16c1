/*
 * Business-rule holder for ContatoEntidade with no rules of its own: it ties the entity to
 * ContatoEntidadeCommonDAO and is reached through the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContatoEntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.ContatoEntidade;

public class ContatoEntidadeCommonRN extends AbstractRegraNegocio<ContatoEntidade, ContatoEntidadeCommonDAO> {

	public ContatoEntidadeCommonRN() {
		super(new ContatoEntidadeCommonDAO());
	}

	public ContatoEntidadeCommonRN(ContatoEntidadeCommonDAO dao) {
		super(dao);
	}

	public static ContatoEntidadeCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContatoEntidadeCommonRN.class);
	}
}
