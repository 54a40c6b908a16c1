/*
 * Exposes the case-priority rules of PrioridadeCasoCommonRN through the instance that
 * PoolRegraNegocio keeps for this class.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PrioridadeCasoCommonRN;

public class PrioridadeCasoRN extends PrioridadeCasoCommonRN {

    public static PrioridadeCasoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PrioridadeCasoRN.class);
    }
}
