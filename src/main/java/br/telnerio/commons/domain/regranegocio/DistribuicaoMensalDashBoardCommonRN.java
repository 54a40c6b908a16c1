package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DistribuicaoMensalDashBoardCommonDAO;
import br.telnerio.commons.domain.pojo.dashboard.DistribuicaoMensalDashBoard;

public class DistribuicaoMensalDashBoardCommonRN extends AbstractRegraNegocio<DistribuicaoMensalDashBoard, DistribuicaoMensalDashBoardCommonDAO> {

	public DistribuicaoMensalDashBoardCommonRN() {
		super(new DistribuicaoMensalDashBoardCommonDAO());
	}

	public DistribuicaoMensalDashBoardCommonRN(DistribuicaoMensalDashBoardCommonDAO dao) {
		super(dao);
	}

	public static DistribuicaoMensalDashBoardCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DistribuicaoMensalDashBoardCommonRN.class);
	}
}
