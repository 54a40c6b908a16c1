package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EspecieAtivoCommonDAO;
import br.telnerio.commons.domain.pojo.ativoimobilizado.EspecieAtivo;

public class EspecieAtivoCommonRN extends AbstractRegraNegocio<EspecieAtivo, EspecieAtivoCommonDAO> {

	public EspecieAtivoCommonRN() {
		super(new EspecieAtivoCommonDAO());
	}

	public EspecieAtivoCommonRN(EspecieAtivoCommonDAO dao) {
		super(dao);
	}

	public static EspecieAtivoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EspecieAtivoCommonRN.class);
	}
}
