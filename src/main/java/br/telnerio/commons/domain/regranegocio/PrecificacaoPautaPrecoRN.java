package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PrecificacaoPautaPrecoDAO;
import br.telnerio.commons.domain.pojo.PrecificacaoPautaPreco;

import java.util.List;

public class PrecificacaoPautaPrecoRN extends AbstractRegraNegocio<PrecificacaoPautaPreco, PrecificacaoPautaPrecoDAO> {

	public PrecificacaoPautaPrecoRN() {
		super(new PrecificacaoPautaPrecoDAO());
	}

	public PrecificacaoPautaPrecoRN(PrecificacaoPautaPrecoDAO dao) {
		super(dao);
	}

	public static PrecificacaoPautaPrecoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PrecificacaoPautaPrecoRN.class);
	}

	public List<PrecificacaoPautaPreco> buscarListaPorIdPrecificacao(Long id) {
		return getDao().buscarListaPorIdPrecificacao(id);
	}

	public PrecificacaoPautaPreco buscarPorIdPrecificacaoPauta(Long idPrecificacao, Long idPauta) {
		return getDao().buscarPorIdPrecificacaoPauta(idPrecificacao, idPauta);
	}
}
