package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TipoDocumentoFinanceiroCondicaoPagamentoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoDocumentoFinanceiroCondicaoPagamento;

public class TipoDocumentoFinanceiroCondicaoPagamentoCommonRN extends AbstractRegraNegocio<TipoDocumentoFinanceiroCondicaoPagamento, TipoDocumentoFinanceiroCondicaoPagamentoCommonDAO> {

	public TipoDocumentoFinanceiroCondicaoPagamentoCommonRN() {
		super(new TipoDocumentoFinanceiroCondicaoPagamentoCommonDAO());
	}

	public TipoDocumentoFinanceiroCondicaoPagamentoCommonRN(TipoDocumentoFinanceiroCondicaoPagamentoCommonDAO dao) {
		super(dao);
	}

	public static TipoDocumentoFinanceiroCondicaoPagamentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoDocumentoFinanceiroCondicaoPagamentoCommonRN.class);
	}
}
