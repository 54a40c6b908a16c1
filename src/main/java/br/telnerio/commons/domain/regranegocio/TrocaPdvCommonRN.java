/*
 * Rule class for PDV exchanges that loads an exchange by operation and attaches its items.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TrocaPdvCommonDAO;
import br.telnerio.commons.domain.pojo.TrocaPdv;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvItemRN;

public class TrocaPdvCommonRN extends AbstractRegraNegocio<TrocaPdv, TrocaPdvCommonDAO> {

	public TrocaPdvCommonRN() {
		super(new TrocaPdvCommonDAO());
	}

	public TrocaPdvCommonRN(TrocaPdvCommonDAO dao) {
		super(dao);
	}

	public static TrocaPdvCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TrocaPdvCommonRN.class);
	}

	public TrocaPdv buscarPorOperacao(Long id) {
		TrocaPdv troca = getDao().buscarPorOperacao(id);
		// Items are fetched only when an exchange was found, through TrocaPdvItemRN by the
		// exchange's own id; when nothing matches, null is returned without a second query.
		if (troca != null) {
			troca.setItens(TrocaPdvItemRN.getInstance().buscarListaPorTroca(troca.getId()));
		}
		return troca;
	}
}
