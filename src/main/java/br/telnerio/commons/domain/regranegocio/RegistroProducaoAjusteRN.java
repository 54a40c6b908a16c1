package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.RegistroProducaoAjusteDAO;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoAjuste;

import java.util.List;

public class RegistroProducaoAjusteRN extends AbstractRegraNegocio<RegistroProducaoAjuste, RegistroProducaoAjusteDAO> {

	public RegistroProducaoAjusteRN() {
		super(new RegistroProducaoAjusteDAO());
	}

	public RegistroProducaoAjusteRN(RegistroProducaoAjusteDAO dao) {
		super(dao);
	}

	public static RegistroProducaoAjusteRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroProducaoAjusteRN.class);
	}

	public List<RegistroProducaoAjuste> buscarItensParaAjuste(Long idRegistroProducao) {
		return getDao().buscarItensParaAjuste(idRegistroProducao);
	}

	public List<RegistroProducaoAjuste> buscaRegistrosProducaoAjuste(Long idRegistroProducao) {
		return getDao().buscaRegistrosProducaoAjuste(idRegistroProducao);
	}

	public RegistroProducaoAjuste buscaRegistroProducaoPorIdItem(Long id) {
		return getDao().buscaRegistroProducaoPorIdItem(id);
	}

	public void excluirPorIdRegistroProducaoItem(Sessao sessao, Long idRegistroProducao, Long id) {
		getDao().excluirPorIdRegistroProducaoItem(sessao, idRegistroProducao, id);
	}

	/**
	 * Grava os ajustes de quantidade dos itens do registro de producao: inclui os novos e altera os ja gravados;
	 * itens sem quantidade ajustada sao ignorados.
	 */
	public void incluirItensAjusteProducao(Sessao sessao, List<RegistroProducaoAjuste> itens) throws UnicoMensagemUsuarioException {
		for (RegistroProducaoAjuste ajuste : itens) {
			if (ajuste.getQuantidadeAjustada() == null) {
				continue;
			}
			if (Util.longNullOuZero(ajuste.getId())) {
				incluir(ajuste, sessao);
			} else {
				alterar(ajuste, sessao);
			}
		}
	}
}
