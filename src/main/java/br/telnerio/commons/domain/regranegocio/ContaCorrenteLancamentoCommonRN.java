package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContaCorrenteLancamentoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;

public class ContaCorrenteLancamentoCommonRN extends AbstractRegraNegocio<ContaCorrenteLancamento, ContaCorrenteLancamentoCommonDAO> {

	public ContaCorrenteLancamentoCommonRN() {
		super(new ContaCorrenteLancamentoCommonDAO());
	}

	public ContaCorrenteLancamentoCommonRN(ContaCorrenteLancamentoCommonDAO dao) {
		super(dao);
	}

	public static ContaCorrenteLancamentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteLancamentoCommonRN.class);
	}

	public ContaCorrenteLancamento buscarLancamentosHitoricoConciliacao(ConciliacaoBancariaMovimento conciliacaoMovimento, Long idContaCorrenteTransferencia) {
		return getDao().buscarLancamentosHitoricoConciliacao(conciliacaoMovimento, idContaCorrenteTransferencia);
	}
}
