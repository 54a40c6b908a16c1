/*
 * Business rule for the SPC history rows of an entidade: it reads them by entity id through the
 * DAO and inserts only the new rows of a list, tying each one to the given entity.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EntidadeSPCHistoricoCommonDAO;
import br.telnerio.commons.domain.pojo.entidade.EntidadeSPCHistorico;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import java.util.List;

public class EntidadeSPCHistoricoCommonRN extends AbstractRegraNegocio<EntidadeSPCHistorico, EntidadeSPCHistoricoCommonDAO> {

	public EntidadeSPCHistoricoCommonRN() {
		super(new EntidadeSPCHistoricoCommonDAO());
	}

	public EntidadeSPCHistoricoCommonRN(EntidadeSPCHistoricoCommonDAO dao) {
		super(dao);
	}

	public static EntidadeSPCHistoricoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeSPCHistoricoCommonRN.class);
	}

	public List<EntidadeSPCHistorico> buscarPorEntidade(Long id) {
		return getDao().buscarPorEntidade(id);
	}

	public void incluirLista(Sessao sessao, List<EntidadeSPCHistorico> lista, Long id) throws UnicoMensagemUsuarioException {
		// A null list means nothing to insert; an empty list also ends without any calls.
		if (lista == null) {
			return;
		}
		for (EntidadeSPCHistorico objeto : lista) {
			// Rows that already have a positive id count as stored and are skipped, so
			// resubmitting the whole list only adds the new ones; an id of 0 or below counts as
			// new.
			if (objeto.getId() != null && objeto.getId() > 0) {
				continue;
			}
			objeto.setIdEntidade(id);
			// Clears a zero or negative id so that incluir treats the row as new.
			objeto.setId(null);
			incluir(objeto, sessao);
		}
	}
}
