package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ExcecaoProcessamentoRetornoCommonDAO;
import br.telnerio.commons.domain.pojo.cobrancaescritural.ExcecaoProcessamentoRetorno;

public class ExcecaoProcessamentoRetornoCommonRN extends AbstractRegraNegocio<ExcecaoProcessamentoRetorno, ExcecaoProcessamentoRetornoCommonDAO> {

	public ExcecaoProcessamentoRetornoCommonRN() {
		super(new ExcecaoProcessamentoRetornoCommonDAO());
	}

	public ExcecaoProcessamentoRetornoCommonRN(ExcecaoProcessamentoRetornoCommonDAO dao) {
		super(dao);
	}

	public static ExcecaoProcessamentoRetornoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ExcecaoProcessamentoRetornoCommonRN.class);
	}

	public ExcecaoProcessamentoRetorno buscarExcecaoPor(String codigoBanco, String layoutTipo, String codigoOcorrencia, String codigoMotivo) {
		return getDao().buscarExcecaoPor(codigoBanco, layoutTipo, codigoOcorrencia, codigoMotivo);
	}
}
