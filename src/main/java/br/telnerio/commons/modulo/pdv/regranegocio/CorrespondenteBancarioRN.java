/*
 * Business rules for CorrespondenteBancario that add nothing to AbstractRegraNegocio. The
 * constructor supplies a new CorrespondenteBancarioDAO.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.CorrespondenteBancario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.CorrespondenteBancarioDAO;

public class CorrespondenteBancarioRN extends AbstractRegraNegocio<CorrespondenteBancario, CorrespondenteBancarioDAO> {

    public CorrespondenteBancarioRN() {
        super(new CorrespondenteBancarioDAO());
    }

    /**
     * Callers get the shared instance from PoolRegraNegocio instead of constructing their own.
     */
    public static CorrespondenteBancarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CorrespondenteBancarioRN.class);
    }
}
