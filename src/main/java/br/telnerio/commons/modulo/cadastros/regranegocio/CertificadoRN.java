/*
 * Certificate rules tied to the module's own CertificadoDAO, whose extra queries callers reach
 * through the narrowed getDao.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.CertificadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.CertificadoDAO;

public class CertificadoRN extends CertificadoCommonRN {

    public CertificadoRN() {
        // Puts a new CertificadoDAO in the base class; the cast in getDao depends on this being
        // the DAO stored there.
        super(new CertificadoDAO());
    }

    public static CertificadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CertificadoRN.class);
    }

    @Override
    public CertificadoDAO getDao() {
        return (CertificadoDAO) super.getDao();
    }
}
