package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ValorCampoExtraCommonDAO;
import br.telnerio.commons.domain.pojo.ValorCampoExtra;

import java.util.List;

public class ValorCampoExtraCommonRN extends AbstractRegraNegocio<ValorCampoExtra, ValorCampoExtraCommonDAO> {

	public ValorCampoExtraCommonRN() {
		super(new ValorCampoExtraCommonDAO());
	}

	public ValorCampoExtraCommonRN(ValorCampoExtraCommonDAO dao) {
		super(dao);
	}

	public static ValorCampoExtraCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ValorCampoExtraCommonRN.class);
	}

	public List<ValorCampoExtra> buscarPorProgramaIdRegistroCampo(int programa, String valor2) {
		return getDao().buscarPorProgramaIdRegistroCampo(programa, valor2);
	}
}
