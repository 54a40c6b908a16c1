package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.OrcamentoFaturamentoItemCommonDAO;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;

import java.util.List;

public class OrcamentoFaturamentoItemCommonRN extends AbstractRegraNegocio<OrcamentoFaturamentoItem, OrcamentoFaturamentoItemCommonDAO> {

	public OrcamentoFaturamentoItemCommonRN() {
		super(new OrcamentoFaturamentoItemCommonDAO());
	}

	public OrcamentoFaturamentoItemCommonRN(OrcamentoFaturamentoItemCommonDAO dao) {
		super(dao);
	}

	public static OrcamentoFaturamentoItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoItemCommonRN.class);
	}

	public List<OrcamentoFaturamentoItem> buscarListaPorIdFaturamento(Long codigoDocumentoFaturamento) {
		return getDao().buscarListaPorIdFaturamento(codigoDocumentoFaturamento);
	}
}
