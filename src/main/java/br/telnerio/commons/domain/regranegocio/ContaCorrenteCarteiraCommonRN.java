/*
 * Business rules for ContaCorrenteCarteira records; deleting and listing by current account pass
 * straight to ContaCorrenteCarteiraCommonDAO with no checks added here.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ContaCorrenteCarteiraCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;

import java.util.List;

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

	public void excluirPorContaCorrente(Sessao sessao, Long id) {
		getDao().excluirPorContaCorrente(sessao, id);
	}

	/**
	 * valor2 reaches the DAO unchanged, and only the DAO decides what it filters. idContaCorrente
	 * is not checked for null here.
	 */
	public List<ContaCorrenteCarteira> buscarListaPorContaCorrente(Long idContaCorrente, boolean valor2) {
		return getDao().buscarListaPorContaCorrente(idContaCorrente, valor2);
	}
}
