package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.TipoOrdemServicoEventoEnum;
import br.telnerio.commons.domain.dao.TipoOrdemServicoEventoCommonDAO;
import br.telnerio.commons.domain.pojo.TipoOrdemServicoEvento;

public class TipoOrdemServicoEventoCommonRN extends AbstractRegraNegocio<TipoOrdemServicoEvento, TipoOrdemServicoEventoCommonDAO> {

	public TipoOrdemServicoEventoCommonRN() {
		super(new TipoOrdemServicoEventoCommonDAO());
	}

	public TipoOrdemServicoEventoCommonRN(TipoOrdemServicoEventoCommonDAO dao) {
		super(dao);
	}

	public static TipoOrdemServicoEventoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoOrdemServicoEventoCommonRN.class);
	}

	/** Grava na tabela os tipos de evento da ordem de servico que o sistema conhece e que ainda nao estao nela. */
	public void popularTabelaComEnum() {
		for (TipoOrdemServicoEventoEnum tipo : TipoOrdemServicoEventoEnum.values()) {
			if (buscarPorId(tipo.getId().longValue()) == null) {
				getDao().inserir(tipo.getId().longValue(), tipo.getDescricao());
			}
		}
	}
}
