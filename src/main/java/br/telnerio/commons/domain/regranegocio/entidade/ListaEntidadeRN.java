package br.telnerio.commons.domain.regranegocio.entidade;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.entidade.ListaEntidadeDAO;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ListaEntidadeRN extends AbstractRegraNegocio<ListaEntidade, ListaEntidadeDAO> {

	public ListaEntidadeRN() {
		super(new ListaEntidadeDAO());
	}

	public ListaEntidadeRN(ListaEntidadeDAO dao) {
		super(dao);
	}

	public static ListaEntidadeRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ListaEntidadeRN.class);
	}

	public ListaEntidade getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}
}
