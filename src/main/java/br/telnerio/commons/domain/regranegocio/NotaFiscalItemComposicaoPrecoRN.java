package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.NotaFiscalItemComposicaoPrecoDAO;
import br.telnerio.commons.domain.pojo.NotaFiscalItemComposicaoPreco;

public class NotaFiscalItemComposicaoPrecoRN extends AbstractRegraNegocio<NotaFiscalItemComposicaoPreco, NotaFiscalItemComposicaoPrecoDAO> {

	public NotaFiscalItemComposicaoPrecoRN() {
		super(new NotaFiscalItemComposicaoPrecoDAO());
	}

	public NotaFiscalItemComposicaoPrecoRN(NotaFiscalItemComposicaoPrecoDAO dao) {
		super(dao);
	}

	public static NotaFiscalItemComposicaoPrecoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemComposicaoPrecoRN.class);
	}
}
