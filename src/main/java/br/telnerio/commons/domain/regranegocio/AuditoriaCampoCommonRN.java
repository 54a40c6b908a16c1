package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.AuditoriaCampoCommonDAO;
import br.telnerio.commons.domain.pojo.AuditoriaCampo;

public class AuditoriaCampoCommonRN extends AbstractRegraNegocio<AuditoriaCampo, AuditoriaCampoCommonDAO> {

	public AuditoriaCampoCommonRN() {
		super(new AuditoriaCampoCommonDAO());
	}

	public AuditoriaCampoCommonRN(AuditoriaCampoCommonDAO dao) {
		super(dao);
	}

	public static AuditoriaCampoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AuditoriaCampoCommonRN.class);
	}
}
