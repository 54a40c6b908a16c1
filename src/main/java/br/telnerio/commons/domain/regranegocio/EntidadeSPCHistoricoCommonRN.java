package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EntidadeSPCHistoricoCommonDAO;
import br.telnerio.commons.domain.pojo.entidade.EntidadeSPCHistorico;

public class EntidadeSPCHistoricoCommonRN extends AbstractRegraNegocio<EntidadeSPCHistorico, EntidadeSPCHistoricoCommonDAO> {

	public EntidadeSPCHistoricoCommonRN() {
		super(new EntidadeSPCHistoricoCommonDAO());
	}

	public EntidadeSPCHistoricoCommonRN(EntidadeSPCHistoricoCommonDAO dao) {
		super(dao);
	}

	public static EntidadeSPCHistoricoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeSPCHistoricoCommonRN.class);
	}

	public EntidadeSPCHistorico buscarPorEntidade(Long id) {
		return getDao().buscarPorEntidade(id);
	}
}
