package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MetaVendaCommonDAO;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;

public class MetaVendaCommonRN extends AbstractRegraNegocio<MetaVenda, MetaVendaCommonDAO> {

	public MetaVendaCommonRN() {
		super(new MetaVendaCommonDAO());
	}

	public MetaVendaCommonRN(MetaVendaCommonDAO dao) {
		super(dao);
	}

	public static MetaVendaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendaCommonRN.class);
	}

	public void excluirMetasPorVendedor(Sessao sessao, Long id) {
		getDao().excluirMetasPorVendedor(sessao, id);
	}

	public MetaVenda buscaMetaVendaAtual(Long id) {
		return getDao().buscaMetaVendaAtual(id);
	}
}
