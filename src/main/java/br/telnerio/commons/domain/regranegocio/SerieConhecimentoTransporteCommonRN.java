/*
 * Business-rule wrapper for SerieConhecimentoTransporte with only the inherited
 * AbstractRegraNegocio behaviour. The no-argument constructor builds its own
 * SerieConhecimentoTransporteCommonDAO, the other uses the DAO passed in, and getInstance takes
 * the instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.SerieConhecimentoTransporteCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;

public class SerieConhecimentoTransporteCommonRN extends AbstractRegraNegocio<SerieConhecimentoTransporte, SerieConhecimentoTransporteCommonDAO> {

	public SerieConhecimentoTransporteCommonRN() {
		super(new SerieConhecimentoTransporteCommonDAO());
	}

	public SerieConhecimentoTransporteCommonRN(SerieConhecimentoTransporteCommonDAO dao) {
		super(dao);
	}

	public static SerieConhecimentoTransporteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SerieConhecimentoTransporteCommonRN.class);
	}
}
