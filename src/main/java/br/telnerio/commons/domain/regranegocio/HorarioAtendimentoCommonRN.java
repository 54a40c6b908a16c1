/*
 * Business rule for service hours (HorarioAtendimento), with only the inherited behaviour. It
 * offers a constructor with a new or a given DAO and the shared instance kept by the
 * PoolRegraNegocio pool.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.HorarioAtendimentoCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.HorarioAtendimento;

public class HorarioAtendimentoCommonRN extends AbstractRegraNegocio<HorarioAtendimento, HorarioAtendimentoCommonDAO> {

	public HorarioAtendimentoCommonRN() {
		super(new HorarioAtendimentoCommonDAO());
	}

	public HorarioAtendimentoCommonRN(HorarioAtendimentoCommonDAO dao) {
		super(dao);
	}

	public static HorarioAtendimentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(HorarioAtendimentoCommonRN.class);
	}
}
