/*
 * Adds to OpcionalCommonRN a check, through the inherited DAO, of whether any record exists at
 * all, and a getInstance that takes the shared instance from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.OpcionalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class OpcionalRN extends OpcionalCommonRN {

    public boolean existeOpcional() {
        return getDao().possuiRegistros();
    }

    public static OpcionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OpcionalRN.class);
    }
}
