package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EmpresaCommonDAO;
import br.telnerio.commons.domain.pojo.Empresa;

public class EmpresaCommonRN extends AbstractRegraNegocio<Empresa, EmpresaCommonDAO> {

	public EmpresaCommonRN() {
		super(new EmpresaCommonDAO());
	}

	public EmpresaCommonRN(EmpresaCommonDAO dao) {
		super(dao);
	}

	public static EmpresaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EmpresaCommonRN.class);
	}

	public boolean isHabilitarEmpresaNoSistema() {
		return getDao().isHabilitarEmpresaNoSistema();
	}

	public boolean isPossuiEmpresaCadastrada() {
		return getDao().isPossuiEmpresaCadastrada();
	}

	public Empresa getIdsEmpresas() {
		return getDao().getIdsEmpresas();
	}
}
