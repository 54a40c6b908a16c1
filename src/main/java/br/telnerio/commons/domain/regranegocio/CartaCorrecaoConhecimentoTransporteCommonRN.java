package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.CartaCorrecaoConhecimentoTransporteCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;

public class CartaCorrecaoConhecimentoTransporteCommonRN extends AbstractRegraNegocio<CartaCorrecaoConhecimentoTransporte, CartaCorrecaoConhecimentoTransporteCommonDAO> {

	public CartaCorrecaoConhecimentoTransporteCommonRN() {
		super(new CartaCorrecaoConhecimentoTransporteCommonDAO());
	}

	public CartaCorrecaoConhecimentoTransporteCommonRN(CartaCorrecaoConhecimentoTransporteCommonDAO dao) {
		super(dao);
	}

	public static CartaCorrecaoConhecimentoTransporteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoTransporteCommonRN.class);
	}

	public CartaCorrecaoConhecimentoTransporte getUltimaCartaTransmitida(Long id) {
		return getDao().getUltimaCartaTransmitida(id);
	}
}
