package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ObjetoCommonDAO;
import br.telnerio.commons.domain.pojo.Objeto;

public class ObjetoCommonRN extends AbstractRegraNegocio<Objeto, ObjetoCommonDAO> {

	public ObjetoCommonRN() {
		super(new ObjetoCommonDAO());
	}

	public ObjetoCommonRN(ObjetoCommonDAO dao) {
		super(dao);
	}

	public static ObjetoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoCommonRN.class);
	}

	public Objeto getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}

	public Objeto getPrompt(Sessao sessao, boolean mostrarInativos) {
		return getDao().getPrompt(sessao, mostrarInativos);
	}
}
