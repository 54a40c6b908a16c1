package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CustoAdicionalCommonDAO;
import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;

import java.math.BigDecimal;

public class CustoAdicionalCommonRN extends AbstractRegraNegocio<CustoAdicional, CustoAdicionalCommonDAO> {

	public CustoAdicionalCommonRN() {
		super(new CustoAdicionalCommonDAO());
	}

	public CustoAdicionalCommonRN(CustoAdicionalCommonDAO dao) {
		super(dao);
	}

	public static CustoAdicionalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CustoAdicionalCommonRN.class);
	}

	public void excluirListaPorProduto(Sessao sessao, Long id) {
		getDao().excluirListaPorProduto(sessao, id);
	}

	public BigDecimal getTotalCustoAdicional(Long idProduto) {
		return getDao().getTotalCustoAdicional(idProduto);
	}
}
