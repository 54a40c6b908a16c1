package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ComboServicoCommonDAO;
import br.telnerio.commons.domain.pojo.ComboServico;

import java.util.List;

public class ComboServicoCommonRN extends AbstractRegraNegocio<ComboServico, ComboServicoCommonDAO> {

	public ComboServicoCommonRN() {
		super(new ComboServicoCommonDAO());
	}

	public ComboServicoCommonRN(ComboServicoCommonDAO dao) {
		super(dao);
	}

	public static ComboServicoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComboServicoCommonRN.class);
	}

	public List<ComboServico> buscarListaPorIdServicoCombo(Long id) {
		return getDao().buscarListaPorIdServicoCombo(id);
	}
}
