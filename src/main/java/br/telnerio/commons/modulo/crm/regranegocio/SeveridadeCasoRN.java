/*
 * Case-severity rules taken entirely from SeveridadeCasoCommonRN, wired to a SeveridadeCasoDAO and
 * shared through PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.SeveridadeCaso;
import br.telnerio.commons.domain.regranegocio.SeveridadeCasoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.SeveridadeCasoDAO;

public class SeveridadeCasoRN extends SeveridadeCasoCommonRN {

    public SeveridadeCasoRN() {
        super(new SeveridadeCasoDAO());
    }

    public SeveridadeCasoRN(SeveridadeCasoDAO dao) {
        super(dao);
    }

    public static SeveridadeCasoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SeveridadeCasoRN.class);
    }

    @Override
    public SeveridadeCasoDAO getDao() {
        // Both constructors pass a SeveridadeCasoDAO up, so this cast always succeeds.
        return (SeveridadeCasoDAO) super.getDao();
    }
}
