package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DistribuicaoDiariaDashBoardCommonDAO;
import br.telnerio.commons.domain.pojo.dashboard.DistribuicaoDiariaDashBoard;

public class DistribuicaoDiariaDashBoardCommonRN extends AbstractRegraNegocio<DistribuicaoDiariaDashBoard, DistribuicaoDiariaDashBoardCommonDAO> {

	public DistribuicaoDiariaDashBoardCommonRN() {
		super(new DistribuicaoDiariaDashBoardCommonDAO());
	}

	public DistribuicaoDiariaDashBoardCommonRN(DistribuicaoDiariaDashBoardCommonDAO dao) {
		super(dao);
	}

	public static DistribuicaoDiariaDashBoardCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DistribuicaoDiariaDashBoardCommonRN.class);
	}
}
