package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MetaVendasCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;

public class MetaVendasCommonRN extends AbstractRegraNegocio<MetaVendas, MetaVendasCommonDAO> {

	public MetaVendasCommonRN() {
		super(new MetaVendasCommonDAO());
	}

	public MetaVendasCommonRN(MetaVendasCommonDAO dao) {
		super(dao);
	}

	public static MetaVendasCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendasCommonRN.class);
	}

	public MetaVendas getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}
}
