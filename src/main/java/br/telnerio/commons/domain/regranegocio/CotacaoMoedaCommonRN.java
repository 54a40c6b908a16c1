package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CotacaoMoedaCommonDAO;
import br.telnerio.commons.domain.pojo.CotacaoMoeda;
import br.telnerio.commons.domain.pojo.Moeda;

import java.util.List;

public class CotacaoMoedaCommonRN extends AbstractRegraNegocio<CotacaoMoeda, CotacaoMoedaCommonDAO> {

	public CotacaoMoedaCommonRN() {
		super(new CotacaoMoedaCommonDAO());
	}

	public CotacaoMoedaCommonRN(CotacaoMoedaCommonDAO dao) {
		super(dao);
	}

	public static CotacaoMoedaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CotacaoMoedaCommonRN.class);
	}

	public List<Moeda> getMoedas(Sessao sessao) {
		return getDao().getMoedas(sessao);
	}

	public CotacaoMoeda getUltimaCotacao(Long id) {
		return getDao().getUltimaCotacao(id);
	}
}
