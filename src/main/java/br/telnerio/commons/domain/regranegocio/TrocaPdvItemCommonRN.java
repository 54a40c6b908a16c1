/*
 * Rule class for PDV exchange items with no rules of its own; it binds the entity to its DAO and
 * returns the pooled instance from getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TrocaPdvItemCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;

public class TrocaPdvItemCommonRN extends AbstractRegraNegocio<TrocaPdvItem, TrocaPdvItemCommonDAO> {

	public TrocaPdvItemCommonRN() {
		super(new TrocaPdvItemCommonDAO());
	}

	public TrocaPdvItemCommonRN(TrocaPdvItemCommonDAO dao) {
		super(dao);
	}

	public static TrocaPdvItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TrocaPdvItemCommonRN.class);
	}
}
