package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.RateioConhecimentoItemNotaDAO;
import br.telnerio.commons.domain.pojo.RateioConhecimentoItemNota;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

public class RateioConhecimentoItemNotaRN extends AbstractRegraNegocio<RateioConhecimentoItemNota, RateioConhecimentoItemNotaDAO> {

	public RateioConhecimentoItemNotaRN() {
		super(new RateioConhecimentoItemNotaDAO());
	}

	public RateioConhecimentoItemNotaRN(RateioConhecimentoItemNotaDAO dao) {
		super(dao);
	}

	public static RateioConhecimentoItemNotaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RateioConhecimentoItemNotaRN.class);
	}

	public void excluirConhecimento(Sessao sessao, NotaFiscal nota) {
		getDao().excluirConhecimento(sessao, nota);
	}

	public void excluirRateiosAoAlterarNotaFiscal(Sessao sessao, Long id) {
		getDao().excluirRateiosAoAlterarNotaFiscal(sessao, id);
	}
}
