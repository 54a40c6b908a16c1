package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.AjusteDocumentoFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.AjusteDocumentoFiscal;

public class AjusteDocumentoFiscalCommonRN extends AbstractRegraNegocio<AjusteDocumentoFiscal, AjusteDocumentoFiscalCommonDAO> {

	public AjusteDocumentoFiscalCommonRN() {
		super(new AjusteDocumentoFiscalCommonDAO());
	}

	public AjusteDocumentoFiscalCommonRN(AjusteDocumentoFiscalCommonDAO dao) {
		super(dao);
	}

	public static AjusteDocumentoFiscalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteDocumentoFiscalCommonRN.class);
	}

	public AjusteDocumentoFiscal getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}
}
