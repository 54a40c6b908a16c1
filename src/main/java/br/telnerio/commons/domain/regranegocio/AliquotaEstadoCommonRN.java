package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.AliquotaEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.AliquotaEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoAliquotaEstado;

import java.math.BigDecimal;

public class AliquotaEstadoCommonRN extends AbstractRegraNegocio<AliquotaEstado, AliquotaEstadoCommonDAO> {

	public AliquotaEstadoCommonRN() {
		super(new AliquotaEstadoCommonDAO());
	}

	public AliquotaEstadoCommonRN(AliquotaEstadoCommonDAO dao) {
		super(dao);
	}

	public static AliquotaEstadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AliquotaEstadoCommonRN.class);
	}

	public boolean isAliquotaValida(TipoAliquotaEstado valor1, Long valor2, BigDecimal valor3) {
		return getDao().isAliquotaValida(valor1, valor2, valor3);
	}
}
