/*
 * Business rule for the NCM codes of a special tax regime. It reads them by regime, optionally
 * without ids so they can be copied, and synchronises a submitted list with the stored rows.
 */
package br.telnerio.commons.domain.regranegocio.fiscal;

import unnamed.XorStringDecoderB;
import java.util.Set;
import java.util.List;
import java.util.HashSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.fiscal.RegimeEspecialNcmDAO;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialNcm;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class RegimeEspecialNcmRN extends AbstractRegraNegocio<RegimeEspecialNcm, RegimeEspecialNcmDAO> {

	public RegimeEspecialNcmRN() {
		super(new RegimeEspecialNcmDAO());
	}

	public RegimeEspecialNcmRN(RegimeEspecialNcmDAO dao) {
		super(dao);
	}

	public static RegimeEspecialNcmRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RegimeEspecialNcmRN.class);
	}

	public List<RegimeEspecialNcm> buscarPorIdRegime(Long idRegime) {
		// The default read keeps the ids.
		return buscarPorIdRegime(idRegime, false);
	}

	/** NCMs do regime; ao duplicar o regime (limparId) os registros voltam sem id para serem incluidos de novo. */
	public List<RegimeEspecialNcm> buscarPorIdRegime(Long idRegime, boolean limparId) {
		List<RegimeEspecialNcm> lista = getDao().buscarPorIdRegime(idRegime);
		if (limparId) {
			// Ids are cleared on the returned objects, so passing them to gravarLista under
			// another regime inserts them as new rows.
			lista.forEach(n -> n.setId(null));
		}
		return lista;
	}

	/** Inclui os NCMs novos, altera os existentes e exclui os que sairam do regime. */
	public void gravarLista(Sessao sessao, Long idRegime, List<RegimeEspecialNcm> ncms) throws UnicoMensagemUsuarioException {
		// Stored rows are read before any change, so newly inserted rows are never candidates for
		// deletion.
		List<RegimeEspecialNcm> persistidos = getDao().buscarPorIdRegime(idRegime);
		Set<Long> mantidos = new HashSet<>();
		// A null list inserts and updates nothing, but it still deletes every stored row because
		// no id is kept.
		if (ncms != null) {
			for (RegimeEspecialNcm ncm : ncms) {
				if (Util.longNullOuZero(ncm.getId())) {
					ncm.setIdRegimeEspecial(idRegime);
					incluir(ncm, sessao);
				} else {
					alterar(ncm, sessao);
					// Only the ids of updated items are kept, so a stored row whose id is missing
					// from the list is deleted below.
					mantidos.add(ncm.getId());
				}
			}
		}
		for (RegimeEspecialNcm ncm : persistidos) {
			if (!mantidos.contains(ncm.getId())) {
				excluir(ncm, sessao);
			}
		}
	}

	public void excluirPorIdRegime(Sessao sessao, Long id) {
		getDao().excluirPorIdRegime(sessao, id);
	}
}
