package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.OrdemServicoCommonDAO;
import br.telnerio.commons.domain.pojo.OrdemServico;

public class OrdemServicoCommonRN extends AbstractRegraNegocio<OrdemServico, OrdemServicoCommonDAO> {

	public OrdemServicoCommonRN() {
		super(new OrdemServicoCommonDAO());
	}

	public OrdemServicoCommonRN(OrdemServicoCommonDAO dao) {
		super(dao);
	}

	public static OrdemServicoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoCommonRN.class);
	}
}
