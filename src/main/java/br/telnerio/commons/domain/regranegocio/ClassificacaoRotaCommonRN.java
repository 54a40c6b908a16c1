package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ClassificacaoRotaCommonDAO;
import br.telnerio.commons.domain.pojo.expedicao.ClassificacaoRota;

public class ClassificacaoRotaCommonRN extends AbstractRegraNegocio<ClassificacaoRota, ClassificacaoRotaCommonDAO> {

	public ClassificacaoRotaCommonRN() {
		super(new ClassificacaoRotaCommonDAO());
	}

	public ClassificacaoRotaCommonRN(ClassificacaoRotaCommonDAO dao) {
		super(dao);
	}

	public static ClassificacaoRotaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ClassificacaoRotaCommonRN.class);
	}
}
