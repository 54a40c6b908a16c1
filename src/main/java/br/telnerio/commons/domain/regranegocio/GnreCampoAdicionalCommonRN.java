/*
 * Business rules for the additional GNRE fields, each delegating to the DAO a lookup or deletion
 * keyed by revenue id. Shared instances come from the rule pool through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.GnreCampoAdicionalCommonDAO;
import br.telnerio.commons.domain.pojo.gnre.GnreCampoAdicional;

import java.util.List;

public class GnreCampoAdicionalCommonRN extends AbstractRegraNegocio<GnreCampoAdicional, GnreCampoAdicionalCommonDAO> {

    /**
     * Creates its own DAO, while the second constructor lets the caller supply one.
     */
    public GnreCampoAdicionalCommonRN() {
        super(new GnreCampoAdicionalCommonDAO());
    }

    public GnreCampoAdicionalCommonRN(GnreCampoAdicionalCommonDAO dao) {
        super(dao);
    }

    /**
     * The session is passed through to the DAO together with the id.
     */
    public void excluirPorIdReceita(Sessao sessao, Long idReceita) {
        getDao().excluirPorIdReceita(sessao, idReceita);
    }

    public List<GnreCampoAdicional> buscarListaPorIdReceita(Long idReceita) {
        return getDao().buscarListaPorIdReceita(idReceita);
    }

    /**
     * Returns the instance held by the rule pool instead of creating a new one.
     */
    public static GnreCampoAdicionalCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreCampoAdicionalCommonRN.class);
    }
}
