/*
 * Business rule for AliquotaEstado records that delegates persistence to AliquotaEstadoCommonDAO
 * and defines a three-column grid. Rate validation is passed straight to the DAO. getInstance
 * returns the pooled instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.AliquotaEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.AliquotaEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoAliquotaEstado;

import java.math.BigDecimal;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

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
		// The DAO alone decides validity, and the rate type, id and value pass through unchanged
		// and in order.
		return getDao().isAliquotaValida(valor1, valor2, valor3);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The first column gets width 0 and the false flag, unlike the two columns that follow.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
