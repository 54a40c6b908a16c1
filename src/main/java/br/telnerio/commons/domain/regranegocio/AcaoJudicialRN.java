package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.AcaoJudicialDAO;
import br.telnerio.commons.domain.pojo.fiscal.AcaoJudicial;

public class AcaoJudicialRN extends AbstractRegraNegocio<AcaoJudicial, AcaoJudicialDAO> {

	public AcaoJudicialRN() {
		super(new AcaoJudicialDAO());
	}

	public AcaoJudicialRN(AcaoJudicialDAO dao) {
		super(dao);
	}

	public static AcaoJudicialRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AcaoJudicialRN.class);
	}
}
