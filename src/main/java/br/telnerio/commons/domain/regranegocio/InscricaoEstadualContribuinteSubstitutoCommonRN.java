package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.InscricaoEstadualContribuinteSubstitutoCommonDAO;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;

public class InscricaoEstadualContribuinteSubstitutoCommonRN extends AbstractRegraNegocio<InscricaoEstadualContribuinteSubstituto, InscricaoEstadualContribuinteSubstitutoCommonDAO> {

	public InscricaoEstadualContribuinteSubstitutoCommonRN() {
		super(new InscricaoEstadualContribuinteSubstitutoCommonDAO());
	}

	public InscricaoEstadualContribuinteSubstitutoCommonRN(InscricaoEstadualContribuinteSubstitutoCommonDAO dao) {
		super(dao);
	}

	public static InscricaoEstadualContribuinteSubstitutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InscricaoEstadualContribuinteSubstitutoCommonRN.class);
	}

	public void excluirListaPorFilial(Long id, Sessao sessao) {
		getDao().excluirListaPorFilial(id, sessao);
	}
}
