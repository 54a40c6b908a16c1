package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ComissaoVendedorCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;

import java.math.BigDecimal;

public class ComissaoVendedorCommonRN extends AbstractRegraNegocio<ComissaoVendedor, ComissaoVendedorCommonDAO> {

	public ComissaoVendedorCommonRN() {
		super(new ComissaoVendedorCommonDAO());
	}

	public ComissaoVendedorCommonRN(ComissaoVendedorCommonDAO dao) {
		super(dao);
	}

	public static ComissaoVendedorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComissaoVendedorCommonRN.class);
	}

	public void excluirComissoesPorNotaFiscal(Sessao sessao, Long id) {
		getDao().excluirComissoesPorNotaFiscal(sessao, id);
	}

	public BigDecimal buscarValorComissaoJaGeradaPorDocumento(Long id, Long valor2) {
		return getDao().buscarValorComissaoJaGeradaPorDocumento(id, valor2);
	}
}
