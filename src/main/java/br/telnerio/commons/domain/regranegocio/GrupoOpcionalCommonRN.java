/*
 * Business rules for GrupoOpcional records: builds on the generic base class and passes deletion
 * by group id straight through to its DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.GrupoOpcionalCommonDAO;
import br.telnerio.commons.domain.pojo.GrupoOpcional;

public class GrupoOpcionalCommonRN extends AbstractRegraNegocio<GrupoOpcional, GrupoOpcionalCommonDAO> {

    public GrupoOpcionalCommonRN() {
        super(new GrupoOpcionalCommonDAO());
    }

    public GrupoOpcionalCommonRN(GrupoOpcionalCommonDAO dao) {
        super(dao);
    }

    public void excluirPorIdGrupo(Sessao session, Long idGrupo) {
        getDao().excluirPorIdGrupo(session, idGrupo);
    }

    /**
     * Returns the shared instance kept by PoolRegraNegocio rather than creating a new one.
     */
    public static GrupoOpcionalCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoOpcionalCommonRN.class);
    }
}
