/*
 * Business rule for collection occurrences that adds only construction and access to the shared
 * pooled instance; all behaviour comes from AbstractRegraNegocio with an
 * OcorrenciaCobrancaCommonDAO, created new by the no-argument constructor.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.OcorrenciaCobrancaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;

public class OcorrenciaCobrancaCommonRN extends AbstractRegraNegocio<OcorrenciaCobranca, OcorrenciaCobrancaCommonDAO> {

	public OcorrenciaCobrancaCommonRN() {
		super(new OcorrenciaCobrancaCommonDAO());
	}

	public OcorrenciaCobrancaCommonRN(OcorrenciaCobrancaCommonDAO dao) {
		super(dao);
	}

	public static OcorrenciaCobrancaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(OcorrenciaCobrancaCommonRN.class);
	}
}
