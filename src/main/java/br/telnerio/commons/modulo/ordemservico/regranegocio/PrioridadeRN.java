/*
 * Priority rules exposed through the shared rule pool, with a second accessor name that returns
 * the same pooled instance.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PrioridadeCommonRN;

public class PrioridadeRN extends PrioridadeCommonRN {

    /**
     * Always obtained from PoolRegraNegocio; getIsntance delegates here, so both names yield the
     * same object.
     */
    public static PrioridadeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PrioridadeRN.class);
    }

    /** Mesmo que getInstance() (nome com que algumas telas antigas chamam a regra). */
    public static PrioridadeRN getIsntance() {
        return getInstance();
    }
}
