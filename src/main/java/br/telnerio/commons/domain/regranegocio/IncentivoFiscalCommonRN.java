package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.IncentivoFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.IncentivoFiscal;

public class IncentivoFiscalCommonRN extends AbstractRegraNegocio<IncentivoFiscal, IncentivoFiscalCommonDAO> {

	public IncentivoFiscalCommonRN() {
		super(new IncentivoFiscalCommonDAO());
	}

	public IncentivoFiscalCommonRN(IncentivoFiscalCommonDAO dao) {
		super(dao);
	}

	public static IncentivoFiscalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(IncentivoFiscalCommonRN.class);
	}
}
