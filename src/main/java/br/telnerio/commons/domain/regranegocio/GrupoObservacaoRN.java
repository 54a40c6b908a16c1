/*
 * Business rules for observation groups. Both queries pass straight to GrupoObservacaoDAO, and the
 * shared instance comes from the PoolRegraNegocio pool.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.GrupoObservacaoDAO;
import br.telnerio.commons.domain.pojo.GrupoObservacao;

import java.util.List;

public class GrupoObservacaoRN extends AbstractRegraNegocio<GrupoObservacao, GrupoObservacaoDAO> {

	public GrupoObservacaoRN() {
		super(new GrupoObservacaoDAO());
	}

	public GrupoObservacaoRN(GrupoObservacaoDAO dao) {
		super(dao);
	}

	public static GrupoObservacaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoObservacaoRN.class);
	}

	/**
	 * The observation groups linked to the group id, as GrupoObservacaoDAO selects them.
	 */
	public List<GrupoObservacao> buscarPorIdGrupo(Long idGrupo) {
		return getDao().buscarPorIdGrupo(idGrupo);
	}

	/**
	 * A fixed query with no parameter; the DAO alone decides which rows it returns.
	 */
	public List<GrupoObservacao> buscarGrupoObservacaoUniplusPos() {
		return getDao().buscarGrupoObservacaoUniplusPos();
	}
}
