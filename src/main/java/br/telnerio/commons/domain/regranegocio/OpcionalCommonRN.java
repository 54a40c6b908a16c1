package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.OpcionalCommonDAO;
import br.telnerio.commons.domain.pojo.Opcional;

public class OpcionalCommonRN extends AbstractRegraNegocio<Opcional, OpcionalCommonDAO> {

	public OpcionalCommonRN() {
		super(new OpcionalCommonDAO());
	}

	public OpcionalCommonRN(OpcionalCommonDAO dao) {
		super(dao);
	}

	public static OpcionalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(OpcionalCommonRN.class);
	}

	public Opcional getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}
}
