package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ObjetoSerializadoCommonDAO;
import br.telnerio.commons.domain.pojo.compras.ObjetoSerializado;

public class ObjetoSerializadoCommonRN extends AbstractRegraNegocio<ObjetoSerializado, ObjetoSerializadoCommonDAO> {

	public ObjetoSerializadoCommonRN() {
		super(new ObjetoSerializadoCommonDAO());
	}

	public ObjetoSerializadoCommonRN(ObjetoSerializadoCommonDAO dao) {
		super(dao);
	}

	public static ObjetoSerializadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoSerializadoCommonRN.class);
	}
}
