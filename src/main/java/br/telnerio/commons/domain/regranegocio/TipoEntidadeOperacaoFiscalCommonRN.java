package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TipoEntidadeOperacaoFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.TipoEntidadeOperacaoFiscal;

public class TipoEntidadeOperacaoFiscalCommonRN extends AbstractRegraNegocio<TipoEntidadeOperacaoFiscal, TipoEntidadeOperacaoFiscalCommonDAO> {

	public TipoEntidadeOperacaoFiscalCommonRN() {
		super(new TipoEntidadeOperacaoFiscalCommonDAO());
	}

	public TipoEntidadeOperacaoFiscalCommonRN(TipoEntidadeOperacaoFiscalCommonDAO dao) {
		super(dao);
	}

	public static TipoEntidadeOperacaoFiscalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoEntidadeOperacaoFiscalCommonRN.class);
	}
}
