package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CargaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.Carga;

public class CargaCommonRN extends AbstractRegraNegocio<Carga, CargaCommonDAO> {

	public CargaCommonRN() {
		super(new CargaCommonDAO());
	}

	public CargaCommonRN(CargaCommonDAO dao) {
		super(dao);
	}

	public static CargaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CargaCommonRN.class);
	}

	public Carga getGridPrompt(Sessao sessao) {
		return getDao().getGridPrompt(sessao);
	}
}
