/*
 * Thin rule layer that fetches a branch's PdvLaf record through PdvLafDAO, with the shared
 * instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.PdvLaf;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PdvLafDAO;

public class PdvLafRN extends AbstractRegraNegocio<PdvLaf, PdvLafDAO> {

    public PdvLafRN() {
        super(new PdvLafDAO());
    }

    public PdvLaf buscarPorFilial(Long id) {
        // The id is a branch id and is passed straight to the DAO.
        return getDao().buscarPorFilial(id);
    }

    public static PdvLafRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PdvLafRN.class);
    }
}
