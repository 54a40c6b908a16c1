package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.NotaFiscalDocumentoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;

public class NotaFiscalDocumentoFinanceiroCommonRN extends AbstractRegraNegocio<NotaFiscalDocumentoFinanceiro, NotaFiscalDocumentoFinanceiroCommonDAO> {

	public NotaFiscalDocumentoFinanceiroCommonRN() {
		super(new NotaFiscalDocumentoFinanceiroCommonDAO());
	}

	public NotaFiscalDocumentoFinanceiroCommonRN(NotaFiscalDocumentoFinanceiroCommonDAO dao) {
		super(dao);
	}

	public static NotaFiscalDocumentoFinanceiroCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalDocumentoFinanceiroCommonRN.class);
	}
}
