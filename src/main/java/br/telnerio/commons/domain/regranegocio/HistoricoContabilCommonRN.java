package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.HistoricoContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.HistoricoContabil;

public class HistoricoContabilCommonRN extends AbstractRegraNegocio<HistoricoContabil, HistoricoContabilCommonDAO> {

	public HistoricoContabilCommonRN() {
		super(new HistoricoContabilCommonDAO());
	}

	public HistoricoContabilCommonRN(HistoricoContabilCommonDAO dao) {
		super(dao);
	}

	public static HistoricoContabilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(HistoricoContabilCommonRN.class);
	}

	public HistoricoContabil getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}
}
