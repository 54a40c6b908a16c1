package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContaCorrenteCarteiraCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;

public class ContaCorrenteCarteiraCommonRN extends AbstractRegraNegocio<ContaCorrenteCarteira, ContaCorrenteCarteiraCommonDAO> {

	public ContaCorrenteCarteiraCommonRN() {
		super(new ContaCorrenteCarteiraCommonDAO());
	}

	public ContaCorrenteCarteiraCommonRN(ContaCorrenteCarteiraCommonDAO dao) {
		super(dao);
	}

	public static ContaCorrenteCarteiraCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteCarteiraCommonRN.class);
	}
}
