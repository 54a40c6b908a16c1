package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EDICommonDAO;
import br.telnerio.commons.domain.pojo.edi.EDI;

public class EDICommonRN extends AbstractRegraNegocio<EDI, EDICommonDAO> {

	public EDICommonRN() {
		super(new EDICommonDAO());
	}

	public EDICommonRN(EDICommonDAO dao) {
		super(dao);
	}

	public static EDICommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EDICommonRN.class);
	}
}
