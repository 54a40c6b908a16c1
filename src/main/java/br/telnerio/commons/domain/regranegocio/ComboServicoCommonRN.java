package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ComboServicoCommonDAO;
import br.telnerio.commons.domain.pojo.ComboServico;

public class ComboServicoCommonRN extends AbstractRegraNegocio<ComboServico, ComboServicoCommonDAO> {

	public ComboServicoCommonRN() {
		super(new ComboServicoCommonDAO());
	}

	public ComboServicoCommonRN(ComboServicoCommonDAO dao) {
		super(dao);
	}

	public static ComboServicoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComboServicoCommonRN.class);
	}
}
