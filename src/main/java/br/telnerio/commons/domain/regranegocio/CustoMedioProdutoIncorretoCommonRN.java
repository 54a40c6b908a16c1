package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CustoMedioProdutoIncorretoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioProdutoIncorreto;

public class CustoMedioProdutoIncorretoCommonRN extends AbstractRegraNegocio<CustoMedioProdutoIncorreto, CustoMedioProdutoIncorretoCommonDAO> {

	public CustoMedioProdutoIncorretoCommonRN() {
		super(new CustoMedioProdutoIncorretoCommonDAO());
	}

	public CustoMedioProdutoIncorretoCommonRN(CustoMedioProdutoIncorretoCommonDAO dao) {
		super(dao);
	}

	public static CustoMedioProdutoIncorretoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioProdutoIncorretoCommonRN.class);
	}
}
