package br.telnerio.commons.domain.regranegocio.ecommerce;

import br.telnerio.commons.domain.dao.ecommerce.FinanceiroExcluidoEcommerceDAO;
import br.telnerio.commons.domain.pojo.ecommerce.FinanceiroExcluidoEcommerce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class FinanceiroExcluidoEcommerceRN extends AbstractRegraNegocio<FinanceiroExcluidoEcommerce, FinanceiroExcluidoEcommerceDAO> {

	public FinanceiroExcluidoEcommerceRN() {
		super(new FinanceiroExcluidoEcommerceDAO());
	}

	public FinanceiroExcluidoEcommerceRN(FinanceiroExcluidoEcommerceDAO dao) {
		super(dao);
	}

	public static FinanceiroExcluidoEcommerceRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FinanceiroExcluidoEcommerceRN.class);
	}

	public List<FinanceiroExcluidoEcommerce> buscarListaFinanceiroExcluidoEcommerceParaSincronizar(Long id) {
		return getDao().buscarListaFinanceiroExcluidoEcommerceParaSincronizar(id);
	}

	public FinanceiroExcluidoEcommerce buscarPorCodigoTituloEcommerceDocumentoFinanceiroIdConfiguracaoEcommerce(String codigoEcommerce, Long idConfiguracaoEcommerce) {
		return getDao().buscarPorCodigoTituloEcommerceDocumentoFinanceiroIdConfiguracaoEcommerce(codigoEcommerce, idConfiguracaoEcommerce);
	}
}
