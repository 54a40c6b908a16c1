/*
 * Business rules for Novidade records. The one query forwards to the DAO set up by the
 * constructor, with no filtering here.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.NovidadeDAO;
import br.telnerio.commons.domain.pojo.Novidade;

import java.util.List;

public class NovidadeRN extends AbstractRegraNegocio<Novidade, NovidadeDAO> {

	public NovidadeRN() {
		super(new NovidadeDAO());
	}

	public NovidadeRN(NovidadeDAO dao) {
		super(dao);
	}

	public static NovidadeRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NovidadeRN.class);
	}

	public List<Novidade> buscarNovidades() {
		return getDao().buscarNovidades();
	}
}
