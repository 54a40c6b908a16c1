package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TabelaConversaoCstCommonDAO;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;

public class TabelaConversaoCstCommonRN extends AbstractRegraNegocio<TabelaConversaoCst, TabelaConversaoCstCommonDAO> {

	public TabelaConversaoCstCommonRN() {
		super(new TabelaConversaoCstCommonDAO());
	}

	public TabelaConversaoCstCommonRN(TabelaConversaoCstCommonDAO dao) {
		super(dao);
	}

	public static TabelaConversaoCstCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaConversaoCstCommonRN.class);
	}

	public TabelaConversaoCst buscarTabelaConversaoCstPorCstPara(String situacaoTributariaConversao) {
		return getDao().buscarTabelaConversaoCstPorCstPara(situacaoTributariaConversao);
	}
}
