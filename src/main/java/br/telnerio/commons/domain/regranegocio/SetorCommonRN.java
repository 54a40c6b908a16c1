package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.SetorCommonDAO;
import br.telnerio.commons.domain.pojo.crm.Setor;

public class SetorCommonRN extends AbstractRegraNegocio<Setor, SetorCommonDAO> {

	public SetorCommonRN() {
		super(new SetorCommonDAO());
	}

	public SetorCommonRN(SetorCommonDAO dao) {
		super(dao);
	}

	public static SetorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SetorCommonRN.class);
	}

	public Setor getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}
}
