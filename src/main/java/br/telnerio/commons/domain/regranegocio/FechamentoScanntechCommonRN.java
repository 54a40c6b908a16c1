package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.FechamentoScanntechCommonDAO;
import br.telnerio.commons.domain.pojo.FechamentoScanntech;
import br.telnerio.commons.domain.pojo.Filial;

import java.util.List;

public class FechamentoScanntechCommonRN extends AbstractRegraNegocio<FechamentoScanntech, FechamentoScanntechCommonDAO> {

	public FechamentoScanntechCommonRN() {
		super(new FechamentoScanntechCommonDAO());
	}

	public FechamentoScanntechCommonRN(FechamentoScanntechCommonDAO dao) {
		super(dao);
	}

	public static FechamentoScanntechCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FechamentoScanntechCommonRN.class);
	}

	public List<FechamentoScanntech> getListaPendenteEnvio(List<Filial> filiais, boolean valor2, boolean valor3) {
		return getDao().getListaPendenteEnvio(filiais, valor2, valor3);
	}

	public List<FechamentoScanntech> buscaFechamentosParaIncluir(Sessao sessao) {
		return getDao().buscaFechamentosParaIncluir(sessao);
	}
}
