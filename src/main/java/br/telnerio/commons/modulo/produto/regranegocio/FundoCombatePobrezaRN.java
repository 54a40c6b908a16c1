/*
 * Takes over the shared FundoCombatePobreza rules from FundoCombatePobrezaCommonRN unchanged;
 * getInstance fetches the instance from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.FundoCombatePobrezaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class FundoCombatePobrezaRN extends FundoCombatePobrezaCommonRN {

    public static FundoCombatePobrezaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FundoCombatePobrezaRN.class);
    }
}
