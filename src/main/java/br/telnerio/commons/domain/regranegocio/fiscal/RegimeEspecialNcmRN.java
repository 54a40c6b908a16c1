package br.telnerio.commons.domain.regranegocio.fiscal;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.fiscal.RegimeEspecialNcmDAO;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialNcm;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class RegimeEspecialNcmRN extends AbstractRegraNegocio<RegimeEspecialNcm, RegimeEspecialNcmDAO> {

	public RegimeEspecialNcmRN() {
		super(new RegimeEspecialNcmDAO());
	}

	public RegimeEspecialNcmRN(RegimeEspecialNcmDAO dao) {
		super(dao);
	}

	public static RegimeEspecialNcmRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RegimeEspecialNcmRN.class);
	}

	public RegimeEspecialNcm buscarPorIdRegime(Long id) {
		return getDao().buscarPorIdRegime(id);
	}

	public RegimeEspecialNcm buscarPorIdRegime(Long idBinding, boolean valor2) {
		return getDao().buscarPorIdRegime(idBinding, valor2);
	}

	public void excluirPorIdRegime(Sessao sessao, Long id) {
		getDao().excluirPorIdRegime(sessao, id);
	}
}
