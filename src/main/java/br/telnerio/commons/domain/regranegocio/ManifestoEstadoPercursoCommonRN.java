/*
 * Business rules for the state-route records of a manifest. Lookups and bulk deletion by manifest
 * id go straight to the DAO. Lists are inserted one record at a time through the inherited
 * incluir, after each record is stamped with its manifest id. Shared instances come from
 * PoolRegraNegocio via getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoEstadoPercursoCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoEstadoPercurso;

import java.util.List;

public class ManifestoEstadoPercursoCommonRN extends AbstractRegraNegocio<ManifestoEstadoPercurso, ManifestoEstadoPercursoCommonDAO> {

	public ManifestoEstadoPercursoCommonRN() {
		super(new ManifestoEstadoPercursoCommonDAO());
	}

	/**
	 * Accepts an existing DAO instead of building a new one, as the no-argument constructor does.
	 */
	public ManifestoEstadoPercursoCommonRN(ManifestoEstadoPercursoCommonDAO dao) {
		super(dao);
	}

    public List<ManifestoEstadoPercurso> buscarListaPorIdManifesto(Long id) {
		return getDao().buscarListaPorIdManifesto(id);
	}

    public void excluirPorIdManifesto(Sessao sessao,Long id) {
		getDao().excluirPorIdManifesto(sessao,id);
	}

    public void incluirLista(final Sessao sessao,
                             final Long idManifesto,
                             final List<ManifestoEstadoPercurso> lista) throws UnicoMensagemUsuarioException {
        // A null list does nothing. Each element's manifest id is overwritten with idManifesto
        // before insert, so any id already set on an element is replaced.
        if (lista != null) {
            for (ManifestoEstadoPercurso manifestoEstadoPercurso : lista) {
                manifestoEstadoPercurso.setIdManifesto(idManifesto);
                this.incluir(manifestoEstadoPercurso, sessao);
            }
        }
    }

    public static ManifestoEstadoPercursoCommonRN getInstance() {
		PoolRegraNegocio pool = PoolRegraNegocio.getInstance();
		return pool.getRegraNegocio(ManifestoEstadoPercursoCommonRN.class);
	}

}
