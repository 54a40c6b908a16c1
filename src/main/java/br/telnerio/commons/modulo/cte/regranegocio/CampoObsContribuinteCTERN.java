/*
 * Business rules for the contributor observation fields of the CT-e, built on the shared common
 * rule and bound to its own concrete DAO type.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.regranegocio.CampoObsContribuinteCTECommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.CampoObsContribuinteCTEDAO;

public class CampoObsContribuinteCTERN extends CampoObsContribuinteCTECommonRN {

    public CampoObsContribuinteCTERN() {
        super(new CampoObsContribuinteCTEDAO());
    }

    public CampoObsContribuinteCTERN(CampoObsContribuinteCTEDAO dao) {
        super(dao);
    }

    /**
     * Takes the instance from PoolRegraNegocio, keyed by this class, instead of calling a
     * constructor.
     */
    public static CampoObsContribuinteCTERN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CampoObsContribuinteCTERN.class);
    }

    @Override
    public CampoObsContribuinteCTEDAO getDao() {
        return (CampoObsContribuinteCTEDAO) super.getDao();
    }
}
