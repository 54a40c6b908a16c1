/*
 * Rule class for contact types with no rules of its own: it binds the entity to its DAO and hands
 * out the instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TipoContatoCommonDAO;
import br.telnerio.commons.domain.pojo.crm.TipoContato;

public class TipoContatoCommonRN extends AbstractRegraNegocio<TipoContato, TipoContatoCommonDAO> {

	public TipoContatoCommonRN() {
		super(new TipoContatoCommonDAO());
	}

	public TipoContatoCommonRN(TipoContatoCommonDAO dao) {
		super(dao);
	}

	public static TipoContatoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoContatoCommonRN.class);
	}
}
